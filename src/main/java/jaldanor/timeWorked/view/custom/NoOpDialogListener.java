/*
 * Dialog button handler with an empty body, so the button runs nothing beyond the dialog's own
 * handling.
 */
package jaldanor.timeWorked.view.custom;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final UserActionView owner;

    NoOpDialogListener(UserActionView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
    }
}
