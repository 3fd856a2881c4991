/*
 * Hides the dialog title when the search box gains focus. Losing focus leaves it hidden, and only
 * SearchCloseListener shows it again when the search is closed.
 */
package app.jira.accounts;

import android.view.View;
import android.widget.TextView;

class SearchFocusListener implements View.OnFocusChangeListener {
    final JiraProjectSelectorDialog owner;
    final TextView titleView;

    SearchFocusListener(JiraProjectSelectorDialog jiraProjectSelectorDialog, TextView textView) {
        this.owner = jiraProjectSelectorDialog;
        this.titleView = textView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.titleView.setVisibility(View.GONE);
        }
    }
}
