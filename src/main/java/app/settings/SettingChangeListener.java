/*
 * Stores the new value of the preference it listens to as the currency code in AppSettings.
 */
package app.settings;

import android.preference.Preference;

class SettingChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingsController owner;

    SettingChangeListener(SettingsController settingsController) {
        owner = settingsController;
    }

    @Override
    public boolean onPreferenceChange(Preference preference,
                                      Object newValue) {
        // A null value is ignored, but true is still returned, so the preference accepts the
        // change anyway.
        if (newValue != null)
            AppSettings.getInstance().setCurrencyCode((newValue).toString());
        return true;
    }
}
