/*
 * Installed on the last tutorial page's button; it leaves the tutorial through the activity's
 * onBackPressed.
 */
package jaldanor.timeWorked.view.tutorial;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final TutorialActivity activity;

    FinishClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
