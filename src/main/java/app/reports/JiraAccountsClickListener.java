package app.reports;

import android.preference.Preference;

import jaldanor.jira.view.activity.JiraAccountsActivity;

/**
 * The jiraAccounts setting opens the Jira accounts screen.
 */
class JiraAccountsClickListener implements Preference.OnPreferenceClickListener {

	final MainPreferencesFragment fragment;

	JiraAccountsClickListener(MainPreferencesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		JiraAccountsActivity.start(fragment.getActivity());
		return true;
	}
}
