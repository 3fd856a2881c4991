package app.reports;

import android.preference.Preference;

/**
 * Opens the end-of-day alarm setup. Returning true marks the click as handled.
 */
class SettingsOptionFourListener implements Preference.OnPreferenceClickListener {
    final MainPreferencesFragment settings;

    SettingsOptionFourListener(MainPreferencesFragment preferencesFragment) {
        this.settings = preferencesFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.listener.setupAlarmEndDay();
        return true;
    }
}
