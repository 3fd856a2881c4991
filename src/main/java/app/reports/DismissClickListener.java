/*
 * Dialog button handler that closes the dialog it was clicked in, whatever button index it
 * receives.
 */
package app.reports;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ThemeSelectorFragment listFragment;

    DismissClickListener(ThemeSelectorFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
