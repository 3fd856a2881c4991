package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

/**
 * The Jira row: a tap starts choosing the Jira account and project to link.
 */
class ProjectSubmitCallback implements FormField.ValueCallback {
    final EditProjectActivity activity;

    ProjectSubmitCallback(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        activity.resetJira();
        return "";
    }
}
