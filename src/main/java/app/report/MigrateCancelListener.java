/*
 * Handles the dialog's positive (fusion) button. It asks the DataPresenter behind the dialog to
 * import data and reload, then cancels the dialog.
 */
package app.report;

import android.content.DialogInterface;

class MigrateCancelListener implements DialogInterface.OnClickListener {
    final MigrateDialogRunnable owner;

    MigrateCancelListener(MigrateDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.importDataAndReload();
        dialog.cancel();
    }
}
