package app.reports;

import android.preference.Preference;

/**
 * Opens the list of stored versions of the data file. Returning true marks the click as handled.
 */
class VersionDataClickListener implements Preference.OnPreferenceClickListener {
    final MainPreferencesFragment settings;

    VersionDataClickListener(MainPreferencesFragment preferencesFragment) {
        this.settings = preferencesFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.listener.onFourthAction();
        return true;
    }
}
