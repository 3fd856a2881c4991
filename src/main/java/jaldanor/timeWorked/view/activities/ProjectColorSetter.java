package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class ProjectColorSetter implements FormField.ValueCallback {
    final EditProjectActivity activity;

    ProjectColorSetter(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        // Sets the colour, given as a decimal int; the rebuild shows it.
        activity.color = Integer.parseInt(text);
        activity.changed = true;
        activity.buildItems();
        return "";
    }
}
