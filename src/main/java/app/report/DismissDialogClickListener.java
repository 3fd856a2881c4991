/*
 * Dialog button handler that asks the MigrateDialogRunnable's owner to reload its data, then
 * cancels the dialog.
 */
package app.report;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final MigrateDialogRunnable owner;

    DismissDialogClickListener(MigrateDialogRunnable migrateDialogRunnable) {
        this.owner = migrateDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.reloadData();
        dialog.cancel();
    }
}
