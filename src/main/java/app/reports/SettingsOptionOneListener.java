package app.reports;

import android.preference.Preference;

/**
 * Opens the about setup. Returning true marks the click as handled.
 */
class SettingsOptionOneListener implements Preference.OnPreferenceClickListener {
    final MainPreferencesFragment settings;

    SettingsOptionOneListener(MainPreferencesFragment preferencesFragment) {
        this.settings = preferencesFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.listener.setupAbout();
        return true;
    }
}
