/*
 * Shows the dialog title again when the search view closes, undoing SearchFocusListener. Returning
 * false lets the search view run its own close handling, such as clearing the query.
 */
package app.jira.accounts;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

class SearchCloseListener implements SearchView.OnCloseListener {
    final JiraProjectSelectorDialog owner;
    final TextView titleView;

    SearchCloseListener(JiraProjectSelectorDialog jiraProjectSelectorDialog, TextView textView) {
        this.owner = jiraProjectSelectorDialog;
        this.titleView = textView;
    }

    @Override
    public boolean onClose() {
        this.titleView.setVisibility(View.VISIBLE);
        return false;
    }
}
