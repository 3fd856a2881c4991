/*
 * Click handler that sends the report pager back to its main page through showMainPage, whichever
 * view was clicked.
 */
package app.reports;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final ReportPagerFragment mainFragment;

    ViewClickListener(ReportPagerFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public void onClick(View v) {
        mainFragment.showMainPage();
    }
}
