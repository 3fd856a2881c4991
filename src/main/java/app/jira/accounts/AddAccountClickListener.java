/*
 * Lets the activity's primary action button start adding an account. No list position applies, so
 * null is passed.
 */
package app.jira.accounts;

import android.view.View;

class AddAccountClickListener implements View.OnClickListener {
    final JiraAccountsFragment fragment;

    AddAccountClickListener(JiraAccountsFragment jiraAccountsFragment) {
        this.fragment = jiraAccountsFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onAddClick(null);
    }
}
