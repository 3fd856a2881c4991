/*
 * Negative button of the remove-account confirmation. It only cancels the dialog, so no account is
 * removed and the list is left unchanged.
 */
package app.jira.accounts;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final JiraAccountsFragment fragment;

    CancelClickListener(JiraAccountsFragment jiraAccountsFragment) {
        this.fragment = jiraAccountsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
