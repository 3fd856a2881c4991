/*
 * Works like OpenLinkClickListener: a click starts NFC write mode for the stored link in the
 * stored activity and returns false, leaving the click unhandled.
 */
package app.settings;

import android.app.Activity;
import android.preference.Preference;

import app.NfcHelper;

class OpenLinkClickListener2 implements Preference.OnPreferenceClickListener {
	final SettingsController owner;

	final String link;
	final Activity activity;

	OpenLinkClickListener2(SettingsController owner, String link, Activity activity) {
    this.owner = owner;

    this.link = link;
		this.activity=activity;
	}
	
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		NfcHelper.startWriteMode(this.link, this.activity);
		return false;
	}

}
