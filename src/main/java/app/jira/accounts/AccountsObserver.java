/*
 * Receives the account lists that the edit presenter publishes and passes them to the fragment for
 * display. Any other payload is dropped, and null fails the instanceof check.
 */
package app.jira.accounts;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

class AccountsObserver implements Observer {
    final JiraAccountsFragment fragment;

    AccountsObserver(JiraAccountsFragment jiraAccountsFragment) {
        this.fragment = jiraAccountsFragment;
    }

    @Override
    public void update(Observable observable, Object object) {
        if (object instanceof List) {
            this.fragment.showAccounts((List) object);
        }
    }
}
