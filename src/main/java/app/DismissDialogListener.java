/*
 * Dialog button handler that resets NfcHelper.tagData to an empty string and dismisses
 * NfcHelper.dialog.
 */
package app;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override public void onClick(DialogInterface dialog, int which) {
        NfcHelper.tagData = "";
        NfcHelper.dialog.dismiss();
    }

}
