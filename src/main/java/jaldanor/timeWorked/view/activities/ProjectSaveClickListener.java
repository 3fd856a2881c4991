/*
 * Forwards a click to the owning EditProjectActivity's saveProject method and holds only that
 * activity reference.
 */
package jaldanor.timeWorked.view.activities;

import android.view.View;

/** Click listener that saves the project. */
class ProjectSaveClickListener implements View.OnClickListener {
    final EditProjectActivity activity;

    ProjectSaveClickListener(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveProject();
    }
}
