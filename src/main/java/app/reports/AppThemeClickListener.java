package app.reports;

import android.preference.Preference;

/**
 * Opens the theme selector. Returning true marks the click as handled.
 */
class AppThemeClickListener implements Preference.OnPreferenceClickListener {
    final MainPreferencesFragment settings;

    AppThemeClickListener(MainPreferencesFragment preferencesFragment) {
        this.settings = preferencesFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.listener.onSecondAction();
        return true;
    }
}
