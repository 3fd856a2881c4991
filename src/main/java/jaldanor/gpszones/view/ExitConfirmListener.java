/*
 * Confirms leaving with unsaved changes; hasChanges is cleared before onBackPressed so the
 * activity takes the default back path instead of showing the dialog again.
 */
package jaldanor.gpszones.view;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final GpsZoneCreationActivity activity;

    ExitConfirmListener(GpsZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.hasChanges = false;
        activity.onBackPressed();
    }
}
