/*
 * Saves a switch's new boolean value as the AppSettings show-money flag, then returns true so the
 * preference keeps the change too.
 */
package app.settings;

import android.preference.Preference;

class ShowMoneyDataListener implements Preference.OnPreferenceChangeListener
{
    final SettingsController o;

    ShowMoneyDataListener(SettingsController o) {
        this.o = o;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object value)
    {
        boolean val = (Boolean) value;
        AppSettings.getInstance().setShowMoneyData(val);
        return true;
    }

}
