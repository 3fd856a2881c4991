/*
 * Click handler for the report-level container that asks the report fragment's presenter to show
 * its view-mode menu; the presenter must already exist.
 */
package app.reports;

import android.view.View;

class CardsReportLevelClickListener implements View.OnClickListener {
    final ReportFragment fragment;

    CardsReportLevelClickListener(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.presenter.showViewModeMenu();
    }
}
