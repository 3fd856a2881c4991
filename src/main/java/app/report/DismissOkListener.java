/*
 * Positive button handler of the message dialog built by ShowMessageRunnable; its body is empty,
 * so the button only closes the dialog.
 */
package app.report;

import android.content.DialogInterface;

class DismissOkListener implements DialogInterface.OnClickListener {
    final ShowMessageRunnable parent;

    DismissOkListener(ShowMessageRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing just dismiss
    }
}
