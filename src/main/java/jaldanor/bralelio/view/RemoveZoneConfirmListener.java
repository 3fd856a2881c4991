/*
 * Positive-button handler for the remove-zone dialog. It passes the zone and the row position
 * captured when the dialog opened to BraleLioFragment.removeZone, which finds the row again by id.
 */
package jaldanor.bralelio.view;

import android.content.DialogInterface;

import jaldanor.bralelio.detect.WifiZone;

class RemoveZoneConfirmListener implements android.content.DialogInterface.OnClickListener {
    final BraleLioFragment fragment;
    final WifiZone zone;
    final int position;

    RemoveZoneConfirmListener(BraleLioFragment fragment2, WifiZone zone, int position) {
        this.fragment = fragment2;
        this.zone = zone;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.removeZone(this.zone, this.position);
    }
}
