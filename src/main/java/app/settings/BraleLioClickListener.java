/*
 * Opens BraleLioSelectorActivity from the stored activity when the preference is clicked,
 * returning true to mark the click as handled.
 */
package app.settings;

import android.app.Activity;
import android.preference.Preference;

import jaldanor.bralelio.view.BraleLioSelectorActivity;

class BraleLioClickListener implements Preference.OnPreferenceClickListener {
	
	final SettingsController owner;
	final Activity activity;
	
	BraleLioClickListener(SettingsController owner, Activity actividad) {
    this.owner=owner;
		this.activity=actividad;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		BraleLioSelectorActivity.start(activity);
		return true;
	}

}
