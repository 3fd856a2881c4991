/*
 * Form callback that sets the activity's selected project to the one found by the chosen id and
 * flags a change. It neither rebuilds the form nor re-runs name validation.
 */
package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;
import app.settings.ProjectManager;

class ProjectListener implements FormField.ValueCallback {
    final EditTaskActivity activity;

    ProjectListener(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        activity.project = ProjectManager.getInstance().getProject(text);
        activity.changed = true;
        return null;
    }
}
