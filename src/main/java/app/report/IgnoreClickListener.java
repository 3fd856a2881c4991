/*
 * Dialog button handler with an empty body, so pressing the button has no effect beyond the dialog
 * closing.
 */
package app.report;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
    final DayEditPresenter presenter;

    IgnoreClickListener(DayEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
