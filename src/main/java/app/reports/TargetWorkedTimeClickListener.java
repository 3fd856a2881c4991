package app.reports;

import android.preference.Preference;

/**
 * Opens the per-weekday target work times. Returning true marks the click as handled.
 */
class TargetWorkedTimeClickListener implements Preference.OnPreferenceClickListener {
    final MainPreferencesFragment settings;

    TargetWorkedTimeClickListener(MainPreferencesFragment preferencesFragment) {
        this.settings = preferencesFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.listener.onFirstAction();
        return true;
    }
}
