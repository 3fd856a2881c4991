/*
 * Reacts to the reminders switch. It stores the new boolean in AppSettings, then asks
 * AlarmsManager to rebuild the pending alarm immediately.
 */
package app.settings;

import android.content.Context;
import android.preference.Preference;

class RemindersToggleListener implements Preference.OnPreferenceChangeListener {

    final SettingsController fragment;
    final Context context;

    RemindersToggleListener(SettingsController fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        boolean bNewValue = (boolean) o;
        AppSettings.getInstance().setReminders(bNewValue);
        // Must come after the setter, because updateAlarms reads isReminders when no active-state
        // alarm applies.
        AlarmsManager.getInstance().updateAlarms(context);
        return true;
    }
}
