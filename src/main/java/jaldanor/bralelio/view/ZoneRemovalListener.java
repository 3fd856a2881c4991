/*
 * Removes a wifi by SSID from the zone being edited. Only if the zone actually removed it is the
 * row at the given position dropped from the list view and the activity marked as changed, so the
 * position must match the row's index in that view.
 */
package jaldanor.bralelio.view;

import jaldanor.timeWorked.view.custom.InnerLinearScrollView;

class ZoneRemovalListener implements  WifiMonitorView.WifiMonitorListener {

    final WifiZoneCreationActivity activity;
    final InnerLinearScrollView zoneList;

    ZoneRemovalListener(WifiZoneCreationActivity activity, InnerLinearScrollView zoneList) {
        this.activity = activity;
        this.zoneList = zoneList;
    }

    @Override
    public void onRemoveRequested(String ssid, int position) {
        if(activity.zone.removeWifi(ssid)){
            zoneList.removeViewAt(position);
            zoneList.invalidate();
            activity.changed =true;
        }
    }
}
