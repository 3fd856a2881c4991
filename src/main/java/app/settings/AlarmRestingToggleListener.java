/*
 * Reacts to the resting alarm switch. It saves the new boolean in AppSettings and then asks
 * AlarmsManager to rebuild the pending alarm right away.
 */
package app.settings;

import android.content.Context;
import android.preference.Preference;

class AlarmRestingToggleListener implements Preference.OnPreferenceChangeListener {

    final SettingsController fragment;
    final Context context;

    AlarmRestingToggleListener(SettingsController fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        boolean bNewValue = (boolean) o;
        AppSettings.getInstance().setAlarmResting(bNewValue);
        // Must follow the setter, because updateAlarms reads isAlarmResting when the current
        // action is a coffee break.
        AlarmsManager.getInstance().updateAlarms(context);
        return true;
    }
}
