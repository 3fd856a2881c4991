/*
 * Starts the tutorial screen through TutorialActivity.start with the stored activity on each click
 * of its preference, returning true so the click counts as handled.
 */
package app.settings;

import android.app.Activity;
import android.preference.Preference;

import jaldanor.timeWorked.view.tutorial.TutorialActivity;

class TutorialClickListener implements Preference.OnPreferenceClickListener
{
    final Activity activity;
    final SettingsController o;
    TutorialClickListener(SettingsController o, Activity activity) { this.o = o; this.activity = activity; }

    @Override
    public boolean onPreferenceClick(Preference p){
        TutorialActivity.start(activity);
        return true;
    }
}
