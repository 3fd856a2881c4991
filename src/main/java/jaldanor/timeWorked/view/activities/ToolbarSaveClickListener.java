/*
 * Click listener for the toolbar's primary action that runs the edit activity's save.
 */
package jaldanor.timeWorked.view.activities;

import android.view.View;

class ToolbarSaveClickListener implements View.OnClickListener {
    final EditTaskActivity activity;

    ToolbarSaveClickListener(EditTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }

}
