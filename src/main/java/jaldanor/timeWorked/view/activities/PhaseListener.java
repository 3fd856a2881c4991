/*
 * Form callback that stores a new phase on the edit activity and flags a change, ignoring null
 * text or text equal to the current phase.
 */
package jaldanor.timeWorked.view.activities;

import app.form.model.FormField;

class PhaseListener implements FormField.ValueCallback {
    final EditTaskActivity activity;

    PhaseListener(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public String convert(String text) {
        if (text != null && !text.equals(activity.phase)) {
            activity.phase = text;
            activity.changed = true;
        }
        return null;
    }
}
