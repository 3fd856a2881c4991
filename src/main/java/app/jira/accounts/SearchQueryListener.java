/*
 * Forwards every text change to filterProjects, so the search runs live as the user types. Submit
 * does nothing here, and returning false in both methods leaves the default handling to the search
 * view.
 */
package app.jira.accounts;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final JiraProjectSelectorDialog owner;

    SearchQueryListener(JiraProjectSelectorDialog jiraProjectSelectorDialog) {
        this.owner = jiraProjectSelectorDialog;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        this.owner.filterProjects(query);
        return false;
    }
}
