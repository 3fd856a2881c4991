/*
 * Runnable that hands a stored view to the chart controller's header click handler, so the click
 * can be posted and run later.
 */
package app.reports;

import android.view.View;

class ViewLayoutRunnable implements Runnable {
    final ChartsReportFragment fragment;
    final View view;

    ViewLayoutRunnable(ChartsReportFragment reportsFragment2, View view) {
        this.fragment = reportsFragment2;
        this.view = view;
    }

    @Override
    public void run() {
        this.fragment.reportController.onHeaderClick(this.view);
    }
}
