/*
 * Form callback for the finished switch: only the exact text "true" sets finished, any other text
 * clears it, and the edit is flagged.
 */
package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class FinishedListener implements FormField.ValueCallback {
    final EditTaskActivity activity;

    FinishedListener(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        activity.finished =
                text.equals("true");
        activity.changed = true;
        return "";
    }
}
