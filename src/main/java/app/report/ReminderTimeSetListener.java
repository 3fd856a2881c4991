/*
 * Time picker callback that stores the chosen hour and minute as the current day's target time,
 * marks changes and publishes the day.
 */
package app.report;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final DayEditPresenter presenter;

    ReminderTimeSetListener(DayEditPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (view.isShown()) {// ensure the dialog is displayed to avoid issues
            // Example: 8:30 becomes 8 * 3600000 + 30 * 60000 = 30600000 milliseconds.
            presenter.hasChanges = true;
            // time in milliseconds
            presenter.day.setTargetTime(hourOfDay * 3600000 + minute * 60000);
            presenter.publish(presenter.day);
        }
    }
}
