/*
 * Form callback that parses the chosen color as an integer into the edit activity, flags an
 * unsaved change and rebuilds the form rows.
 */
package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class ColorListener implements FormField.ValueCallback {
    final EditTaskActivity activity;

    ColorListener(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        activity.color = Integer.parseInt(text);
        activity.changed = true;
        activity.refreshList();
        return "";
    }
}
