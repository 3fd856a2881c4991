/*
 * Routes a tap in the per-account bottom-sheet menu back to the fragment that opened it, carrying
 * the account that the sheet was built for.
 */
package app.jira.accounts;

import android.view.MenuItem;

import app.jira.model.JiraAccount;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

import jaldanor.studyTime.R;

class AccountMenuListener implements BottomSheetItemClickListener {
    final JiraAccountsFragment fragment;
    final JiraAccount account;

    AccountMenuListener(JiraAccountsFragment jiraAccountsFragment, JiraAccount jiraAccount) {
        this.fragment = jiraAccountsFragment;
        this.account = jiraAccount;
    }

    @Override
    public void onBottomSheetItemClick(MenuItem item) {
        // Edit opens the editor at once, but remove only asks for confirmation. Any other item
        // does nothing, including the title row that holds the alias.
        switch (item.getItemId()) {
            case R.id.menu_option_edit:
                this.fragment.editAccount(this.account);
                return;
            case R.id.menu_option_remove:
                this.fragment.showRemoveDialog(this.account);
                return;
            default:
                return;
        }
    }
}
