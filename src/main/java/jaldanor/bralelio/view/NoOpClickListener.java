/*
 * Dialog button handler that does nothing, so pressing its button changes no state of the activity
 * or zone.
 */
package jaldanor.bralelio.view;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final WifiZoneCreationActivity activity;

    NoOpClickListener(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
