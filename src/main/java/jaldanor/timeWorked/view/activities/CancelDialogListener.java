/*
 * Handles the cancel button of the leave-confirmation dialogs by cancelling the dialog, so the
 * activity stays open with its edits.
 */
package jaldanor.timeWorked.view.activities;

import android.content.DialogInterface;

/** On cancel dialog listener.
 * <p/>
 */


class CancelDialogListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    CancelDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
