/*
 * Callback registered with the project selector's base dialog class that resets the search box: it
 * empties the query and drops focus.
 */
package app.jira.accounts;

import android.support.v7.widget.SearchView;

import app.reports.CallbackDialogFragment;

import java.lang.ref.WeakReference;

class ClearSearchCallback implements CallbackDialogFragment.ActionListener {
    final JiraProjectSelectorDialog owner;
    final WeakReference viewRef;

    ClearSearchCallback(JiraProjectSelectorDialog jiraProjectSelectorDialog, WeakReference weakReference) {
        this.owner = jiraProjectSelectorDialog;
        this.viewRef = weakReference;
    }

    @Override
    public void onAction() {
        // The view is held weakly and may already be gone. Setting the empty query also triggers
        // onQueryTextChange, and filterProjects then restores the saved list.
        if (this.viewRef.get() != null) {
            ((SearchView) this.viewRef.get()).setQuery("", true);
            ((SearchView) this.viewRef.get()).clearFocus();
        }
    }
}
