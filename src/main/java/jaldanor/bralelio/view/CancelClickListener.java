/*
 * Dialog button handler that cancels the dialog whose button was pressed, whatever button index is
 * reported.
 */
package jaldanor.bralelio.view;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final WifiZoneCreationActivity activity;

    CancelClickListener(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
