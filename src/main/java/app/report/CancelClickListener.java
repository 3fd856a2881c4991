/*
 * Negative-button handler of the import dialog: it cancels the dialog, then publishes null through
 * the controller so its observers are notified.
 */
package app.report;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ImportController controller;

    CancelClickListener(ImportController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        controller.publish(null);
    }
}
