/*
 * Applies a picked start date to the export dialog, normalised to midnight, then refreshes the
 * date texts.
 */
package app.reports;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class StartDatePickerListener implements DatePickerDialog.OnDateSetListener {

    final StartDateClickListener listener;

    StartDatePickerListener(StartDateClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar newCal = Calendar.getInstance();
        newCal.set(year, month, dayOfMonth);

        newCal.set(Calendar.HOUR_OF_DAY, 0);
        newCal.set(Calendar.MINUTE, 0);
        newCal.set(Calendar.SECOND, 0);

        // A picked day whose midnight is still in the future resets the whole range to today: the
        // end becomes now and the start becomes today at midnight.
        if (newCal.getTimeInMillis() > System.currentTimeMillis()) {
            // A fresh calendar is needed because newCal holds the future day. The end takes the
            // exact current time before the clock fields are zeroed for the start.
            newCal = Calendar.getInstance();
            listener.dialog.endDate = newCal.getTime();

            newCal.set(Calendar.HOUR_OF_DAY, 0);
            newCal.set(Calendar.MINUTE, 0);
            newCal.set(Calendar.SECOND, 0);

            listener.dialog.startDate = newCal.getTime();
        } else {
            listener.dialog.startDate = newCal.getTime();
            // If the new start falls after the end, the end moves to 23:59:59 on the same picked
            // day so the range stays ordered.
            if (listener.dialog.startDate.after(listener.dialog.endDate)) {
                newCal.set(Calendar.HOUR_OF_DAY, 23);
                newCal.set(Calendar.MINUTE, 59);
                newCal.set(Calendar.SECOND, 59);
                listener.dialog.endDate = newCal.getTime();
            }
        }

        listener.dialog.updateDateTexts();
    }
}
