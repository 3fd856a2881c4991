/*
 * Dialog button listener for the project and task selector whose click simply cancels the dialog
 * it belongs to, whatever button index is passed.
 */
package app.reports;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ProjectTaskSelectorFragment fragment;

    CancelClickListener(ProjectTaskSelectorFragment projectTaskSelectorFragment) {
        this.fragment = projectTaskSelectorFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
