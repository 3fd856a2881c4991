package app.reports;

import app.model.Project;

/**
 * Saves the project using the fragment's context as it is when the runnable runs.
 */
class DeferredLabelRunnable implements Runnable {

    final ProjectTaskSelectorFragment fragment;
    final Project project;

    DeferredLabelRunnable(ProjectTaskSelectorFragment fragment, Project project) {
        this.fragment = fragment;
        this.project = project;
    }


    @Override
    public void run() {
        project.save(fragment.getContext());
    }
}
