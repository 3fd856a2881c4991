/*
 * Click listener that moves the tutorial to its next page through TutorialActivity.nextPage.
 */
package jaldanor.timeWorked.view.tutorial;

import android.view.View;

class AdvancePageClickListener implements View.OnClickListener {
    final TutorialActivity activity;

    AdvancePageClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nextPage();
    }
}
