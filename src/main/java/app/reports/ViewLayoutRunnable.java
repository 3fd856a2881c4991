package app.reports;

import android.view.View;

/**
 * Binds the given view to the report controller when the posted task runs.
 */
class ViewLayoutRunnable implements Runnable {
    final ReportsFragment2 fragment;
    final View view;

    ViewLayoutRunnable(ReportsFragment2 reportsFragment2, View view) {
        this.fragment = reportsFragment2;
        this.view = view;
    }

    @Override
    public void run() {
        this.fragment.reportController.onHeaderClick(this.view);
    }
}
