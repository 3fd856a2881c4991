/*
 * Handles a tap on a row's remove button by reporting the shown monitor's id and the row's index
 * in its parent, or doing nothing when no listener is set.
 */
package jaldanor.bralelio.view;

import android.view.View;

class WifiMonitorRemoveClickListener implements View.OnClickListener {
    final WifiMonitorView monitorView;

    WifiMonitorRemoveClickListener(WifiMonitorView monitorView) {
        this.monitorView = monitorView;
    }

    @Override
    public void onClick(View view) {
        if (monitorView.listener != null) {
            monitorView.listener.onRemoveRequested(monitorView.monitorData.getId(), monitorView.getPositionInParent());
        }
    }
}
