/*
 * Form callback that turns the field's text into the edited project's finished flag and marks the
 * form as changed.
 */
package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class ProjectFlagSetter implements FormField.ValueCallback {
    final EditProjectActivity activity;

    ProjectFlagSetter(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        // Only the exact text "true" counts as finished.
        activity.finished = text.equals("true");
        // Marked changed even when the flag keeps its value, unlike the name and description
        // setters.
        activity.changed = true;
        return "";
    }
}
