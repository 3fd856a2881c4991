/*
 * Click handler that makes the TodayFragment start the end-of-day action.
 */
package app.reports;

import android.view.View;

import app.model.UserAction;

class EndDayButtonListener implements View.OnClickListener
{
	final TodayFragment host;

	EndDayButtonListener(TodayFragment instance)
	{
		host = instance;
	}

	@Override
	public void onClick(final View v)
	{
		host.startAction(UserAction.ActionType.endDay);

	}
}
