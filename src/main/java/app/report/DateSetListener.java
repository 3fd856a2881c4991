/*
 * Writes the picked year, month and day into the shared Calendar, then runs onDone, so the
 * callback sees the new date. Hours and minutes already in the Calendar stay unchanged.
 */
package app.report;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener
{
	final DayEditPresenter presenter;
	final Calendar calendar;
	final Runnable onDone;


	DateSetListener(DayEditPresenter presenter, Calendar calendar, Runnable onDone)
	{
		this.presenter = presenter;
		this.calendar = calendar;
		this.onDone = onDone;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		calendar.set(year, monthOfYear, dayOfMonth);
		onDone.run();
	}
}
