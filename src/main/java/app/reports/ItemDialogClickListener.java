package app.reports;

import android.content.DialogInterface;

import app.model.Task2;

/**
 * Removes the task captured when the dialog was built, whichever button fires it.
 */
class ItemDialogClickListener implements DialogInterface.OnClickListener {
    final ProjectTaskSelectorFragment fragment;
    final Task2 task;

    ItemDialogClickListener(ProjectTaskSelectorFragment projectTaskSelectorFragment, Task2 task) {
        this.fragment = projectTaskSelectorFragment;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.removeTask(this.task);
    }
}
