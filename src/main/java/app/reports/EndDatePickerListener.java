/*
 * Applies a picked end date to the export dialog, keeping the range ordered and not later than
 * now, then refreshes the date texts.
 */
package app.reports;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

class EndDatePickerListener implements DatePickerDialog.OnDateSetListener {

    final EndDateClickListener listener;

    EndDatePickerListener(EndDateClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar newCal = Calendar.getInstance();
        // Only the date is set, so the calendar keeps the current clock time. Picking today
        // therefore never counts as later than now and takes the 23:59:59 branch.
        newCal.set(year, month, dayOfMonth);

        if (newCal.getTimeInMillis() > System.currentTimeMillis()) {
            // For a future day, the end is clamped to the present moment.
            listener.dialog.endDate = new Date(System.currentTimeMillis());
        } else {
            newCal.set(Calendar.HOUR_OF_DAY, 23);
            newCal.set(Calendar.MINUTE, 59);
            newCal.set(Calendar.SECOND, 59);

            listener.dialog.endDate = newCal.getTime();
            // If the new end falls before the start, the start moves to midnight of the same
            // picked day.
            if (listener.dialog.endDate.before(listener.dialog.startDate)) {
                newCal.set(Calendar.HOUR_OF_DAY, 0);
                newCal.set(Calendar.MINUTE, 0);
                newCal.set(Calendar.SECOND, 0);
                listener.dialog.startDate = newCal.getTime();
            }
        }

        listener.dialog.updateDateTexts();
    }
}
