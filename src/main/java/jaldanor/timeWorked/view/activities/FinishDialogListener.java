/*
 * Finishes the held activity when the dialog's leave button is clicked. Unsaved edits are
 * discarded and no result is set.
 */
package jaldanor.timeWorked.view.activities;

import android.content.DialogInterface;

/** On finish dialog listener.
 * <p/>
 */


class FinishDialogListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    FinishDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
