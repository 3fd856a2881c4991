/*
 * Receives the picked time and saves it for the day it was built with, or for every weekday key
 * when that day is null.
 */
package app.reports;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TargetTimePreferenceFragment fragment;
    final Integer selectedDay;

    TimeSetListener(TargetTimePreferenceFragment targetTimePreferenceFragment, Integer day) {
        this.fragment = targetTimePreferenceFragment;
        this.selectedDay = day;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Ignored unless the picker view is currently shown.
        if (view.isShown()) {
            // Plain int math is enough, since 23:59 gives 86,340,000. Example: 7:45 gives
            // 25,200,000 + 2,700,000 = 27,900,000 ms.
            long valueInMillis = hourOfDay * 3600000 + minute * 60000;
            if (this.selectedDay != null) {
                fragment.saveTime(this.selectedDay, valueInMillis);
                return;
            }
            // No day selected: apply the same time to every day
            for (Integer day : fragment.preferenceKeys.keySet()) {
                fragment.saveTime(day, valueInMillis);
            }
        }
    }
}
