/*
 * Deletes one task from the database, using the fragment's context. The deletion happens only when
 * run() executes, not at construction.
 */
package app.reports;

import app.model.Task;

class DeferredTaskDeletion implements Runnable {

    final ProjectTaskSelectorFragment fragment;
    final Task task;


    DeferredTaskDeletion(ProjectTaskSelectorFragment fragment, Task task) {
        this.fragment = fragment;
        this.task = task;
    }


    @Override
    public void run() {
        task.deleteFromDatabase(fragment.getContext());
    }
}
