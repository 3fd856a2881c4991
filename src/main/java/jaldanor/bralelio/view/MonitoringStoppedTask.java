/*
 * Ends a monitoring run on the creation activity. It marks the zone inactive, reports whether any
 * untrusted wifis were collected, and re-enables the two detection buttons and the name field. It
 * then refreshes the monitoring view, cancels the activity's timer and hides the progress widgets.
 */
package jaldanor.bralelio.view;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import jaldanor.studyTime.R;

class MonitoringStoppedTask implements Runnable {

    final WifiZoneCreationActivity activity;

    MonitoringStoppedTask(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.zone.setActive(false);
        // With no untrusted wifi found, the run counts as failed: an error toast is shown and the
        // zone's wifi list is emptied.
        if (activity.zone.countUntrustedWifis() > 0) {
            Toast.makeText(activity, R.string.okWifiZoneMonitored, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, R.string.errorWifiZoneMonitored, Toast.LENGTH_LONG).show();
            activity.zone.clearWifis();
        }
        // Both buttons get their start labels back, whichever detection was running.
        Button button = (Button) activity.findViewById(R.id.wzc_buttonDetectionBigZone);
        button.setText(activity.getString(R.string.startDetectionBigZoneZone));
        button.setEnabled(true);
        button = (Button) activity.findViewById(R.id.wzc_buttonDetectionSmallZone);
        button.setText(activity.getString(R.string.startDetectionZone));
        button.setEnabled(true);

        activity.nameEditText.setEnabled(true);

        activity.updateViewMonitoring();
        activity.timer.cancel();
        activity.monitoringProgress.setVisibility(View.INVISIBLE);
        activity.timesScannedText.setVisibility(View.INVISIBLE);
    }
}
