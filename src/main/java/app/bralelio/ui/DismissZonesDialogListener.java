/*
 * Negative-button handler of the no-zones dialog. The AlertDialog closes itself on the click, so
 * no action is needed.
 */
package app.bralelio.ui;

import android.content.DialogInterface;

class DismissZonesDialogListener implements DialogInterface.OnClickListener {
    final BraleLioPresenter presenter;

    DismissZonesDialogListener(BraleLioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dismiss dialog does nothing
    }
}
