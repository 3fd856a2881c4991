/*
 * Shows the full text of a tapped name or details label in a short toast, which helps because
 * WifiMonitorView cuts both labels off with an ellipsis.
 */
package jaldanor.bralelio.view;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class WifiMonitorTextClickListener implements View.OnClickListener {
    final WifiMonitorView monitorView;

    WifiMonitorTextClickListener(WifiMonitorView monitorView) {
        this.monitorView = monitorView;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            Toast.makeText(monitorView.getContext(), ((TextView)view).getText(), Toast.LENGTH_SHORT).show();
        }
    }
}
