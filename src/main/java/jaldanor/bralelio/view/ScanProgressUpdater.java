/*
 * Refreshes the scan counter text and progress bar while the zone is active, and the valid wifis
 * text every time it runs.
 */
package jaldanor.bralelio.view;

import android.view.View;

import java.util.Locale;

import jaldanor.studyTime.R;
import jaldanor.bralelio.detect.WifiZoneBig;

class ScanProgressUpdater implements Runnable {

    final WifiZoneCreationActivity activity;

    ScanProgressUpdater(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.zone.isActive()) {
            int scansPermitted = (activity.zone instanceof WifiZoneBig ? 4 : 10);
            // The count is inserted as one string such as "3/10" into the localized format.
            String text = String.format(Locale.getDefault(),
                    activity.getString(R.string.wifiZoneTimesScanned),
                    activity.zone.getActiveScans() + "/" + scansPermitted);

            activity.timesScannedText.setText(text);
            activity.timesScannedText.setVisibility(View.VISIBLE);

            // Integer percentage: 3 of 10 scans gives 30, and 3 of 4 gives 300 / 4 = 75.
            int completion = activity.zone.getActiveScans() * 100 / scansPermitted;
            activity.monitoringProgress.setProgress(completion);
        }
        // Runs even when the zone is inactive, so the valid wifis text stays current after
        // monitoring stops.
        activity.updateValidWifisText();
    }
}
