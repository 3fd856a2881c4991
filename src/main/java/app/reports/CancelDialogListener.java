/*
 * Answers a dialog button by cancelling the dialog. The value of which is not read, so every
 * button behaves the same.
 */
package app.reports;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final ProjectTaskSelectorFragment fragment;

    CancelDialogListener(ProjectTaskSelectorFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
