package app.reports;

import android.preference.Preference;

/**
 * Opens the Jira accounts. Returning true marks the click as handled.
 */
class JiraAccountsClickListener implements Preference.OnPreferenceClickListener {
    final MainPreferencesFragment settings;

    JiraAccountsClickListener(MainPreferencesFragment preferencesFragment) {
        this.settings = preferencesFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        this.settings.listener.onSixthAction();
        return true;
    }
}
