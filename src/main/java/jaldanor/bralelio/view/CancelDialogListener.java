/*
 * Negative-button handler for the remove-zone dialog; it cancels the dialog and leaves the zone
 * list unchanged.
 */
package jaldanor.bralelio.view;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    final BraleLioFragment fragment;

    CancelDialogListener(BraleLioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
