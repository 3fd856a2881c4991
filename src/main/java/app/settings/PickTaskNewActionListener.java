/*
 * Copies this switch's new boolean into AppSettings through setPickTaskNewAction and always
 * accepts the change. It triggers nothing else.
 */
package app.settings;

import android.preference.Preference;

class PickTaskNewActionListener implements Preference.OnPreferenceChangeListener {

    final SettingsController fragment;

    PickTaskNewActionListener(SettingsController fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        boolean bPickUser = (boolean) o;
        AppSettings.getInstance().setPickTaskNewAction(bPickUser);
        return true;
    }
}
