/*
 * Holds what one time pick needs and shows a 24-hour TimePickerDialog when run. TimeSetListener
 * later reads these fields, including the shared Calendar and the night-sheet flag, to check the
 * time and add the action. compact chooses the picker theme, and only non-compact pickers are
 * titled with the action name.
 */
package app.report;

import android.app.TimePickerDialog;

import java.util.Calendar;

import app.model.UserAction;
import app.settings.AppSettings;
import app.theme.ThemeUtil;

class ShowTimePickerRunnable implements Runnable
{
	final DayEditPresenter presenter;
	final boolean compact;
	final boolean nightSheet;
	final UserAction.ActionType dayInfo;
	final Calendar calendar;
	final int hour;
	final int minute;

	ShowTimePickerRunnable(DayEditPresenter presenter, boolean compact, boolean nightSheet, Calendar calendar, UserAction.ActionType dayInfo, int hour, int minute)
	{
		this.presenter = presenter;
		this.compact = compact;
		this.nightSheet = nightSheet;
		this.calendar = calendar;
		this.dayInfo = dayInfo;
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public void run()
	{
		TimePickerDialog timePickerDialog = new TimePickerDialog(presenter.activityRef.get(),
				ThemeUtil.getPickerDialogTheme(compact),
				new TimeSetListener(this),
				hour, minute, true);

		if (!compact)
		{
			timePickerDialog.setTitle(AppSettings.getInstance().getActionName(dayInfo, presenter.activityRef.get()));
		}

		timePickerDialog.show();
	}
}
