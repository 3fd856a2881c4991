package app.reports;

import android.preference.Preference;

/**
 * Opens the account setup for the drive backup. Returning true marks the click as handled.
 */
class SettingsOptionTwoListener implements Preference.OnPreferenceClickListener {
    final MainPreferencesFragment settings;

    SettingsOptionTwoListener(MainPreferencesFragment preferencesFragment) {
        this.settings = preferencesFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.listener.setupGoogleDriveAccount();
        return true;
    }
}
