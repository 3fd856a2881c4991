/*
 * Negative-button handler for the unsaved-changes dialog; it does nothing, so the dialog closes
 * and the form stays open with its edits.
 */
package jaldanor.gpszones.view;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final GpsZoneCreationActivity activity;

    CancelDialogListener(GpsZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do
    }
}
