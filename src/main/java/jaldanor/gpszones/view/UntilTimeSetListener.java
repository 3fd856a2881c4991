/*
 * Handles the end-time picker: the chosen time becomes milliseconds since midnight plus 59
 * seconds, stored only if later than the activation start, otherwise an error toast is shown.
 */
package jaldanor.gpszones.view;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import jaldanor.studyTime.R;

class UntilTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final GpsZoneCreationActivity activity;

    UntilTimeSetListener(GpsZoneCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        view.clearFocus();
        // Milliseconds since midnight, up to the last second of the picked minute
        int time = (int) (TimeUnit.HOURS.toMillis(hourOfDay)+TimeUnit.MINUTES.toMillis(minute)+
                TimeUnit.SECONDS.toMillis(59));
        // Example: 17:00 gives 61,200,000 + 59,000 = 61,259,000 ms; a start also picked at 17:00
        // is 61,200,000, so the same minute for both ends is accepted.
        if (time > activity.zone.getActivationFrom()) {
            activity.zone.setActivationUntil(time);
            activity.updateView();
        }
        else {
            Toast.makeText(activity, R.string.timeActivationPickedError,
                    Toast.LENGTH_LONG).show();
        }
    }
}
