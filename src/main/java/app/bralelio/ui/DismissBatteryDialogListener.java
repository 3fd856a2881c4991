/*
 * Negative-button handler of the battery warning dialog. The AlertDialog closes itself on the
 * click, so nothing else is done.
 */
package app.bralelio.ui;

import android.content.DialogInterface;

class DismissBatteryDialogListener implements DialogInterface.OnClickListener {
    final BraleLioPresenter presenter;

    DismissBatteryDialogListener(BraleLioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dismiss dialog does nothing
    }
}
