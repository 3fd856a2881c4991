/*
 * Form callback for the project name: it stores a changed name in the activity and returns
 * validateName's result for that name.
 */
package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class ProjectNameSetter implements FormField.ValueCallback {
    final EditProjectActivity activity;

    ProjectNameSetter(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        // Only a real change renames, marks the form changed and revalidates.
        if (text != null && !text.equals(activity.name)) {
            activity.name = text;
            activity.changed = true;
            return activity.validateName();
        }
        // Null or the same name returns the empty string without calling validateName again.
        return "";
    }
}
