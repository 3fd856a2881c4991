/*
 * Form callback that copies an edited description into the edit activity and flags a change, but
 * only when the text is non-null and differs from the current one.
 */
package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class DescriptionListener implements FormField.ValueCallback {
    final EditTaskActivity activity;

    DescriptionListener(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        if (text != null && !text.equals(activity.description)) {
            activity.description = text;
            activity.changed = true;
        }
        return "";
    }
}
