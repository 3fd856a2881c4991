/*
 * Forwards a click to EditTaskActivity.save. It keeps a reference to that activity for as long as
 * the listener exists.
 */
package jaldanor.timeWorked.view.activities;

import android.view.View;

/** Click listener that saves the task.
 * <p/>
 */

class SaveClickListener implements View.OnClickListener {

    final EditTaskActivity activity;

    SaveClickListener(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
