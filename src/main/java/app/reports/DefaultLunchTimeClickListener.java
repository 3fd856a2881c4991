package app.reports;

import android.preference.Preference;

/**
 * Opens the per-weekday lunch times. Returning true marks the click as handled.
 */
class DefaultLunchTimeClickListener implements Preference.OnPreferenceClickListener {
    final MainPreferencesFragment settings;

    DefaultLunchTimeClickListener(MainPreferencesFragment preferencesFragment) {
        this.settings = preferencesFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.listener.onFifthAction();
        return true;
    }
}
