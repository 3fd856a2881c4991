/*
 * Orders tasks in descending order, reading the owning fragment's current sortMode on every
 * compare. A change of mode applies to the next sort.
 */
package app.reports;

import java.util.Comparator;

import app.model.Task;

class ActionSortComparator implements Comparator<Task> {

    final ProjectTaskSelectorFragment fragment;

    ActionSortComparator(ProjectTaskSelectorFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public int compare(Task lhs, Task rhs) {
        if (fragment.sortMode == ProjectTaskSelectorFragment.SortMode.by_name) {
            // Comparing rhs against lhs reverses the natural order, so the larger task id sorts
            // first.
            return rhs.getTaskId().compareTo(lhs.getTaskId());
        } else if (fragment.sortMode == ProjectTaskSelectorFragment.SortMode.by_last_used) {
            return rhs.getDate().compareTo(lhs.getDate());
        }
        // With any other mode, every pair compares as equal.
        return 0;
    }
}
