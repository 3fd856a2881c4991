/*
 * Applies a picked time to a pending action. For a night sheet on a day other than today, hours
 * before 16 are rejected with a toast showing 16:00 in the device time format. Otherwise the time
 * goes onto the request's Calendar and then to the presenter's addActionIfValid.
 */
package app.report;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.CalendarHelper;
import jaldanor.studyTime.R;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener
{
	final ShowTimePickerRunnable request;

	TimeSetListener(ShowTimePickerRunnable request)
	{
		this.request = request;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		// Ignores callbacks from a picker that is no longer shown.
		if (view.isShown())
		{
			boolean error = request.nightSheet && !CalendarHelper.isToday(request.calendar);

			// A night sheet for yesterday rejects 09:30 with the toast, while 17:00 passes.
			if (error && hourOfDay < 16)
			{
				Context context = request.presenter.activityRef.get();
				DateFormat formato = android.text.format.DateFormat.getTimeFormat(context);
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 16);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				String time = formato.format(calendar.getTime());
				String errorMsg = String.format(Locale.getDefault(), request.presenter.activityRef.get().getString(R.string.error_night_sheet_init), time);
				Toast.makeText(request.presenter.activityRef.get(), errorMsg, Toast.LENGTH_LONG).show();
			}
			else
			{
				// Non-night sheets start from the last action's time, or the day's date if there
				// is none, so only hour and minute change before clampToDay.
				if (!request.nightSheet)
				{
					request.calendar.setTime(request.presenter.day.getLastAction() != null ? request.presenter.day.getLastAction().getTime() : request.presenter.day.getDate());
				}

				request.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				request.calendar.set(Calendar.MINUTE, minute);

				if (!request.nightSheet)
				{
					request.presenter.clampToDay(request.calendar);
				}

				request.presenter.addActionIfValid(request.dayInfo, request.calendar);
			}
		}
	}
}
