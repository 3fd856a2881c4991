package app.reports;

import app.model.Project;

/**
 * Deletes the project using the fragment's context as it is when the runnable runs.
 */
class DeferredProjectDeletion implements Runnable {

    final ProjectTaskSelectorFragment fragment;
    final Project project;

    DeferredProjectDeletion(ProjectTaskSelectorFragment fragment, Project project) {
        this.fragment = fragment;
        this.project = project;
    }


    @Override
    public void run() {
        project.delete(fragment.getContext());
    }
}
