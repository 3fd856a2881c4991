/*
 * Dialog button handler that clears NfcHelper's tag data, dismisses its shared dialog and then
 * finishes the activity it was built with.
 */
package app;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ExitDialogListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        NfcHelper.tagData = "";
        NfcHelper.dialog.dismiss();
        activity.finish();
    }

}
