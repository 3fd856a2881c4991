/*
 * Form callback for the name field. On a real change it stores the text, flags the edit and
 * returns validateName's message, which also toggles saving. Otherwise it returns an empty string.
 */
package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class TaskNameListener implements FormField.ValueCallback {
    final EditTaskActivity activity;

    TaskNameListener(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        if (text != null && !text.equals(activity.taskId)) {
            activity.taskId = text;
            activity.changed = true;
            return activity.validateName();
        }
        return "";
    }
}
