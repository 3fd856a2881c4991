/*
 * Negative-button handler for the leave-editor dialog; its onClick does nothing, so the editor
 * stays open.
 */
package jaldanor.bralelio.view;

import android.content.DialogInterface;

class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {
    final WifiZoneCreationActivity activity;

    NoOpDialogListener(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
