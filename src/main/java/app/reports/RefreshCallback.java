/*
 * Handler callback that reloads the report cards on every message, whatever it holds; returning
 * false lets the Handler's own handleMessage still run.
 */
package app.reports;

import android.os.Handler;
import android.os.Message;

class RefreshCallback implements Handler.Callback {
    final ReportFragment fragment;

    RefreshCallback(ReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        fragment.presenter.loadViews();
        return false;
    }
}
