/*
 * Opens a date picker seeded with the given calendar's year, month and day, and hands the picked
 * date to DateSetListener, which formats it into the field.
 */
package app.form.view;

import android.app.DatePickerDialog;
import android.view.View;

import app.form.model.FormField;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {
    final PreferenceAdapter adapter;
    final FormField field;
    final Calendar calendar;

    DatePickerClickListener(PreferenceAdapter adapter, FormField field, Calendar calendar) {
        this.adapter = adapter;
        this.field = field;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View view) {
        // Calendar.MONTH and DatePickerDialog both count months from zero, so the value passes
        // through unchanged.
        DatePickerDialog dialog = new DatePickerDialog(
                this.adapter.activityRef.get(),
                new DateSetListener(this),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Caps the picker at the current moment, so no future day can be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.setCancelable(true);
        dialog.show();
    }
}
