/*
 * Positive button of the remove confirmation. It carries the account chosen when the dialog was
 * built and asks the fragment to delete it, and the row is dropped only if the presenter's delete
 * succeeds.
 */
package app.jira.accounts;

import android.content.DialogInterface;

import app.jira.model.JiraAccount;

class RemoveAccountClickListener implements android.content.DialogInterface.OnClickListener {
    final JiraAccountsFragment fragment;
    final JiraAccount account;

    RemoveAccountClickListener(JiraAccountsFragment jiraAccountsFragment, JiraAccount jiraAccount) {
        this.fragment = jiraAccountsFragment;
        this.account = jiraAccount;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.removeAccount(this.account);
    }
}
