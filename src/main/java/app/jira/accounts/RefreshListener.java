/*
 * Swipe-to-refresh handler that shows the loading state and asks the fragment's presenter to
 * reload the accounts. The result returns through AccountsObserver.
 */
package app.jira.accounts;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final JiraAccountsFragment fragment;

    RefreshListener(JiraAccountsFragment jiraAccountsFragment) {
        this.fragment = jiraAccountsFragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.startLoading();
        this.fragment.accountEditPresenter.loadAccounts();
    }
}
