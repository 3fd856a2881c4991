/*
 * Stores the clicked preference in the SettingsController's importPreference field before calling
 * connectDrive, so the field is already set during that call; the click is reported as handled.
 */
package app.settings;

import android.app.Activity;
import android.preference.Preference;

class PendingPreferenceClickListener implements Preference.OnPreferenceClickListener
{
    final Activity activity;
    final SettingsController o;
    PendingPreferenceClickListener(SettingsController o, Activity activity) { this.o = o; this.activity = activity; }

    @Override
    public boolean onPreferenceClick(Preference p)
    {
        o.importPreference = p;
        o.connectDrive(activity);
        return true;
    }
}
