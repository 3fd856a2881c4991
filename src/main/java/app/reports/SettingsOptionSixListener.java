package app.reports;

import android.preference.Preference;

/**
 * Opens the end-of-rest alarm setup. Returning true marks the click as handled.
 */
class SettingsOptionSixListener implements Preference.OnPreferenceClickListener {
    final MainPreferencesFragment settings;

    SettingsOptionSixListener(MainPreferencesFragment preferencesFragment) {
        this.settings = preferencesFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.listener.setupAlarmsEndRest();
        return true;
    }
}
