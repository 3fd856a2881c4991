/*
 * Click listener that opens the view-mode menu through the charts fragment's report presenter when
 * the level container is tapped.
 */
package app.reports;

import android.view.View;

class ChartsReportLevelClickListener implements View.OnClickListener {
    final ChartsReportFragment fragment;

    ChartsReportLevelClickListener(ChartsReportFragment chartsReportFragment) {
        this.fragment = chartsReportFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reportController.showViewModeMenu();
    }
}
