/*
 * Reacts to the end-of-day alarm switch. It stores the new boolean in AppSettings, then has
 * AlarmsManager rebuild the scheduled alarm so the change applies at once.
 */
package app.settings;

import android.content.Context;
import android.preference.Preference;

class AlarmEndDayToggleListener implements Preference.OnPreferenceChangeListener {

    final SettingsController fragment;
    final Context context;

    AlarmEndDayToggleListener(SettingsController fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        boolean bNewValue = (boolean) o;
        AppSettings.getInstance().setAlarmEndDay(bNewValue);
        // Must run after the setting is stored, because updateAlarms reads isAlarmEndDay to decide
        // which alarm to schedule.
        AlarmsManager.getInstance().updateAlarms(context);
        return true;
    }
}
