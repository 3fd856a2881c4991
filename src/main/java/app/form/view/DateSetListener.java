/*
 * Turns a picked date into text with the field's dateFormat and reports it through the field's
 * callback.
 */
package app.form.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerClickListener field;

    DateSetListener(DatePickerClickListener field) {
        this.field = field;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // getInstance starts at now, so the time of day stays current and only the year, month and
        // day are replaced.
        calendar.set(year, month, dayOfMonth);
        String value = this.field.field.dateFormat.format(calendar.getTime());
        this.field.field.callback.convert(value);
    }
}
