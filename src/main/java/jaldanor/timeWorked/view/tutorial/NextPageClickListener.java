/*
 * The listener onCreate first sets on the tutorial button; each click advances the pager by one
 * page.
 */
package jaldanor.timeWorked.view.tutorial;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final TutorialActivity activity;

    NextPageClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nextPage();
    }
}
