package app.reports;

import app.model.Task2;

/**
 * Deletes the task using the fragment's context as it is when the runnable runs.
 */
class DeferredTaskDeletion implements Runnable {

    final ProjectTaskSelectorFragment fragment;
    final Task2 task;


    DeferredTaskDeletion(ProjectTaskSelectorFragment fragment, Task2 task) {
        this.fragment = fragment;
        this.task = task;
    }


    @Override
    public void run() {
        task.deleteFromDatabase(fragment.getContext());
    }
}
