/*
 * Closes the select-option dialog on a button press by dismissing it, so no cancel listener fires.
 */
package app.form.view;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final SelectOptionClickListener adapter;

    DialogDismissListener(SelectOptionClickListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
