package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class ProjectAmountSetter implements FormField.ValueCallback {
    final EditProjectActivity activity;

    ProjectAmountSetter(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        // Sets the price; text that is not a number, such as "", leaves it as it was.
        try {
            activity.price = Float.parseFloat(text);
            activity.changed = true;
        } catch (NumberFormatException e) {
            // keep the last valid price
        }
        return "";
    }
}
