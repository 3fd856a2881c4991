/*
 * Click handler that makes the TodayFragment start the working action.
 */
package app.reports;

import android.view.View;

import app.model.UserAction;

class WorkingButtonListener implements View.OnClickListener
{
	final TodayFragment host;

	WorkingButtonListener(TodayFragment instance)
	{
		host = instance;
	}

	@Override
	public void onClick(final View v)
	{
		host.startAction(UserAction.ActionType.working);

	}
}
