/*
 * Handles the start time chosen in a picker for the zone being edited and stores it only if it
 * falls before the zone's end time; otherwise it shows an error toast.
 */
package jaldanor.bralelio.view;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import jaldanor.studyTime.R;

class StartTimePickerListener implements  TimePickerDialog.OnTimeSetListener {

    final WifiZoneCreationActivity activity;

    StartTimePickerListener(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int h, int m) {
        view.clearFocus();
        // The start is the first second of the picked minute: 8:15 gives 28800000 + 900000 =
        // 29700000 ms.
        int timeActivation = h * 3600000 + m * 60000; // in milliseconds
        // The start must be strictly earlier than the end; on failure nothing changes.
        if (timeActivation < activity.zone.getActivationUntil()) {
            activity.zone.setActivationFrom(timeActivation);
            activity.changed = true;
            activity.updateView();
        } else {
            Toast.makeText(activity, R.string.timeActivationPickedError, Toast.LENGTH_LONG).show();
        }
    }
}
