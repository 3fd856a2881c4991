/*
 * Dialog button listener built with one task; any click, regardless of the button index, asks the
 * selector fragment to remove that task.
 */
package app.reports;

import android.content.DialogInterface;

import app.model.Task;

class ItemDialogClickListener implements DialogInterface.OnClickListener {
    final ProjectTaskSelectorFragment fragment;
    final Task task;

    ItemDialogClickListener(ProjectTaskSelectorFragment projectTaskSelectorFragment, Task task) {
        this.fragment = projectTaskSelectorFragment;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.removeTask(this.task);
    }
}
