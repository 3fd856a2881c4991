/*
 * Timer task that refreshes the monitoring view and, once the zone's active scans reach the limit
 * (4 for a WifiZoneBig, 10 otherwise), shows the busy state.
 */
package jaldanor.bralelio.view;

import java.util.TimerTask;

import jaldanor.bralelio.detect.WifiZoneBig;

class ScanProgressTask extends TimerTask {

    final WifiZoneCreationActivity activity;

    ScanProgressTask(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateViewMonitoring();
        int scansPermitted = (activity.zone instanceof WifiZoneBig ? 4 : 10);
        if(activity.zone.getActiveScans()>=scansPermitted){
            activity.showMonitoringBusy();
        }
    }

}
