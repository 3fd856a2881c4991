package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class ProjectFieldSetter implements FormField.ValueCallback {
    final EditProjectActivity activity;

    ProjectFieldSetter(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        // Sets the description; null or unchanged text leaves the form unmarked.
        if (text != null && !text.equals(activity.description)) {
            activity.description = text;
            activity.changed = true;
        }
        return "";
    }
}
