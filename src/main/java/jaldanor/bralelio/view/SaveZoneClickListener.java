/*
 * Dialog handler that removes the zone under its current id through deleteZone3, re-adds
 * originalZone when one exists, and closes the creation activity.
 */
package jaldanor.bralelio.view;

import android.content.DialogInterface;

class SaveZoneClickListener implements DialogInterface.OnClickListener {

    final WifiZoneCreationActivity activity;

    SaveZoneClickListener(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.zoneManager.deleteZone3(activity.zone.getId());
        if(activity.originalZone!=null){
            activity.zoneManager.addZone(activity.originalZone);
        }
        activity.finish();
    }
}
