/*
 * Confirmation button for the daily events screen. It logs the click, then navigates the
 * presenter's activity to the edit-events destination, with arguments built from the stored date
 * and false as the final flag.
 */
package app.report;

import android.content.DialogInterface;
import android.util.Log;

import java.util.Date;

import app.reports.ActionsPagerFragment;
import jaldanor.studyTime.R;
import jaldanor.timeWorked.view.activities.MainActivity;

class ShowDailyEventsListener implements DialogInterface.OnClickListener
{
	final DayEditPresenter presenter;
	final Date date;

	ShowDailyEventsListener(DayEditPresenter presenter, Date date)
	{
		this.presenter = presenter;
		this.date = date;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Log.d(DayEditPresenter.TAG, "onClick() Confirmation to see daily events");
		MainActivity.navigateTo(presenter.activityRef.get(), R.id.nav_edit_events, ActionsPagerFragment.newArguments(date), false);
	}
}
