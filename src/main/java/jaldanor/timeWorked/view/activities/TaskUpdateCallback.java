package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

/**
 * The Jira row: a tap lists the Jira issues of the project's linked Jira project and account.
 */
class TaskUpdateCallback implements FormField.ValueCallback {
    final EditTaskActivity activity;

    TaskUpdateCallback(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        activity.loadJiraTasks(activity.project.getJiraAccount(), activity.project.getJiraProject());
        return "";
    }
}
