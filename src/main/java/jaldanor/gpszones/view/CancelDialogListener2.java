/*
 * Cancels the dialog whose button was pressed; MidaVoFragment sets it as the negative button of
 * the remove-zone confirmation.
 */
package jaldanor.gpszones.view;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

    final MidaVoFragment fragment;

    CancelDialogListener2(MidaVoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
