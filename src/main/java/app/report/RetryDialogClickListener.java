/*
 * Dialog button handler that calls reloadAfterRestore on the MigrateDialogRunnable's owner, then
 * cancels the dialog.
 */
package app.report;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
    final MigrateDialogRunnable owner;

    RetryDialogClickListener(MigrateDialogRunnable migrateDialogRunnable) {
        this.owner = migrateDialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.reloadAfterRestore();
        dialog.cancel();
    }
}
