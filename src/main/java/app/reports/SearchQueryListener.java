/*
 * Filters the selector fragment's list on each text change; submit does nothing, and both return
 * false so SearchView keeps its default handling.
 */
package app.reports;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final ProjectTaskSelectorFragment fragment;

    SearchQueryListener(ProjectTaskSelectorFragment projectTaskSelectorFragment) {
        this.fragment = projectTaskSelectorFragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (fragment.adapter == null) {
            return false;
        }
        // Empty or null text clears the filter but keeps expanded projects; non-empty text
        // collapses them and filters in lowercase.
        if (newText == null || newText.length() <= 0) {
            fragment.filterText = "";
        } else {
            fragment.expandedProjects.clear();
            fragment.filterText = newText.toLowerCase();
        }
        fragment.adapter.setFilter(fragment.filterText);
        fragment.refreshList();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
