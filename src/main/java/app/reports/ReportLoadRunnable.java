/*
 * Deferred task that passes the report's root view to the presenter's onHeaderClick;
 * ReportFragment posts it when the view is created.
 */
package app.reports;

import android.view.View;

class ReportLoadRunnable implements Runnable {
    final ReportFragment fragment;
    final View            view;

    ReportLoadRunnable(ReportFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.presenter.onHeaderClick(view);
    }
}
