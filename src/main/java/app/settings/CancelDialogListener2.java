/*
 * Dialog button handler that cancels the dialog it belongs to. The stored controller reference
 * plays no part in the click.
 */
package app.settings;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

    final SettingsController fragment;

    CancelDialogListener2(SettingsController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
