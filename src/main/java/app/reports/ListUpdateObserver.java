/*
 * Observer on the report presenter. A List payload is taken as the new cards and passed to
 * setItems; any other payload starts a reload with the progress bar shown. Notifications are
 * dropped while the fragment has no activity or the activity is finishing, so no views are touched
 * after the screen closes.
 */
package app.reports;

import android.app.Activity;
import android.view.View;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.settings.NamedView;

class ListUpdateObserver implements Observer {
    final ReportFragment fragment;

    ListUpdateObserver(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void update(Observable observable, Object data) {
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (data instanceof List) {
                // Unchecked cast: the list's elements are taken to be NamedView.
                fragment.setItems((List<NamedView>) data);
            } else {
                fragment.presenter.loadViews();
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
