/*
 * Handles a choice from the bottom-sheet menu shown for one project or task row. Edit sends the
 * item to the fragment's listener2 selection callbacks, and remove asks the fragment to confirm
 * the removal. Any other menu id does nothing.
 */
package app.reports;

import android.view.MenuItem;

import app.model.Project;
import app.model.Task;
import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

import jaldanor.studyTime.R;

/**
 * item is either a Project or, in every other case, cast to Task. Any other type throws
 * ClassCastException.
 */
class ActionMenuItemListener implements BottomSheetItemClickListener {
    final ProjectTaskSelectorFragment fragment;
    /**
     * Fixed at construction, so this listener only ever acts on the row it was created for.
     */
    final Object item;


    ActionMenuItemListener(ProjectTaskSelectorFragment fragment, Object item) {
        this.fragment = fragment;
        this.item = item;
    }


    @Override
    public void onBottomSheetItemClick(MenuItem menuItem) {
        // Edit and remove each split on instanceof Project first; everything else takes the Task
        // branch.
        switch (menuItem.getItemId()) {
            case R.id.menu_option_edit:
                if (item instanceof Project) {
                    this.fragment.listener2.onProjectSelected((Project) item);
                } else {
                    this.fragment.listener2.onTaskSelected((Task) item);
                }
                break;
            case R.id.menu_option_remove:
                if (item instanceof Project) {
                    this.fragment.confirmRemoveProject((Project) item);
                } else {
                    this.fragment.confirmRemoveTask((Task) item);
                }
                break;
            default:
                break;
        }
    }
}
