/*
 * Click listener for the tutorial's back control; it hands the click to the activity's
 * onBackPressed.
 */
package jaldanor.timeWorked.view.tutorial;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TutorialActivity activity;

    BackClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
