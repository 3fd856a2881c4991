/*
 * Handles the end time chosen in a picker for the zone being edited and stores it only if it falls
 * after the zone's start time; otherwise it shows an error toast.
 */
package jaldanor.bralelio.view;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import jaldanor.studyTime.R;

class EndTimePickerListener implements TimePickerDialog.OnTimeSetListener {

    final WifiZoneCreationActivity activity;

    EndTimePickerListener(WifiZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int h, int m) {
        view.clearFocus();
        // The 59 seconds stretch the end to the last second of the picked minute: 17:30 gives
        // 61200000 + 1800000 + 59000 = 63059000 ms.
        int timeActivation = h * 3600000 + m * 60000 + 59000; // in milliseconds
        // The end must be strictly later than the start; on failure nothing changes.
        if(timeActivation > activity.zone.getActivationFrom()) {
            activity.zone.setActivationUntil(timeActivation);
            activity.changed = true;
            activity.updateView();
        } else {
            Toast.makeText(activity,R.string.timeActivationPickedError, Toast.LENGTH_LONG).show();
        }
    }

}
