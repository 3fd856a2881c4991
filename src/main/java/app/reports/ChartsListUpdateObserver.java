/*
 * Observer that feeds chart list updates to ChartsReportFragment. A List payload replaces the
 * items, and any other payload reloads the views with the progress bar shown. Updates are ignored
 * once the activity is gone or finishing.
 */
package app.reports;

import android.app.Activity;
import android.view.View;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

class ChartsListUpdateObserver implements Observer {
    final ChartsReportFragment fragment;

    ChartsListUpdateObserver(ChartsReportFragment reportsFragment2) {
        this.fragment = reportsFragment2;
    }

    @Override
    public void update(Observable observable, Object obj) {
        Activity activity = this.fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (obj instanceof List) {
                this.fragment.updateItems((List) obj);
                return;
            }
            // Non-list payloads, null included, take this reload path.
            this.fragment.reportController.loadViews();
            this.fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
