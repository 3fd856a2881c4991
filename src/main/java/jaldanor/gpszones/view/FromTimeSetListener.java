/*
 * Handles the start-time picker: the chosen hour and minute become milliseconds since midnight,
 * stored only if earlier than the zone's activation end, otherwise an error toast is shown.
 */
package jaldanor.gpszones.view;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import jaldanor.studyTime.R;

class FromTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final GpsZoneCreationActivity activity;

    FromTimeSetListener(GpsZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        view.clearFocus();
        // Milliseconds since midnight
        int time = (int) (TimeUnit.HOURS.toMillis(hourOfDay)+TimeUnit.MINUTES.toMillis(minute));
        // Example: 9:30 gives 32,400,000 + 1,800,000 = 34,200,000 ms, rejected when the end time
        // is at or before that.
        if (time < activity.zone.getActivationUntil()) {
            activity.zone.setActivationFrom(time);
            activity.updateView();
        }
        else {
            Toast.makeText(activity, R.string.timeActivationPickedError,
                    Toast.LENGTH_LONG).show();
        }
    }
}
