/*
 * Dialog button handler that starts monitoring on the creation activity with the boolean fixed at
 * construction, whatever button index is reported.
 */
package jaldanor.bralelio.view;

import android.content.DialogInterface;

class FlagClickListener implements  DialogInterface.OnClickListener {

    final WifiZoneCreationActivity activity;
    final boolean flag;

    FlagClickListener(WifiZoneCreationActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startMonitoring(flag);
    }
}
