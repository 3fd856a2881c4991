/*
 * Handler callback that reloads the views of ChartsReportFragment on any message; returning false
 * lets the Handler's own handleMessage run too.
 */
package app.reports;

import android.os.Handler;
import android.os.Message;

class RefreshHandlerCallback implements Handler.Callback {
    final ChartsReportFragment fragment;

    RefreshHandlerCallback(ChartsReportFragment reportsFragment2) {
        this.fragment = reportsFragment2;
    }

    @Override
    public boolean handleMessage(Message message) {
        this.fragment.reportController.loadViews();
        return false;
    }
}
