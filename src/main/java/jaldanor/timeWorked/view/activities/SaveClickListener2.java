package jaldanor.timeWorked.view.activities;

import android.view.View;

/**
 * Primary toolbar action that saves immediately.
 */
class SaveClickListener2 implements View.OnClickListener {
    final EditTaskActivity activity;

    SaveClickListener2(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }

}
