package app.reports;

import android.preference.Preference;

/**
 * Opens the end-of-lunch alarm setup. Returning true marks the click as handled.
 */
class SettingsOptionFiveListener implements Preference.OnPreferenceClickListener {
    final MainPreferencesFragment settings;

    SettingsOptionFiveListener(MainPreferencesFragment preferencesFragment) {
        this.settings = preferencesFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.listener.setupAlarmEndLunch();
        return true;
    }
}
