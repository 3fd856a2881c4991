/*
 * Dialog button listener built with one project; any click, whatever the dialog or button index,
 * asks the selector fragment to remove that project from its list.
 */
package app.reports;

import android.content.DialogInterface;

import app.model.Project;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ProjectTaskSelectorFragment fragment;
    final Project project;

    ConfirmClickListener(ProjectTaskSelectorFragment projectTaskSelectorFragment, Project project) {
        this.fragment = projectTaskSelectorFragment;
        this.project = project;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.removeProjectFromList(this.project);
    }
}
