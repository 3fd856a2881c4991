/*
 * Holds the zone chosen in the options sheet until the user confirms, then asks
 * MidaVoFragment.removeZone to delete it, ignoring the button index.
 */
package jaldanor.gpszones.view;

import android.content.DialogInterface;

import app.model.WorkedZoneAbstract;

class RemoveZoneConfirmListener implements DialogInterface.OnClickListener {

    final MidaVoFragment fragment;
    final WorkedZoneAbstract zone;

    RemoveZoneConfirmListener(MidaVoFragment fragment, WorkedZoneAbstract zone) {
        this.fragment = fragment;
        this.zone = zone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.removeZone(zone);
    }

}
