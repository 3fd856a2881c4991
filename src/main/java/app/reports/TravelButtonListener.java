/*
 * Click handler that makes the TodayFragment start the traveling action.
 */
package app.reports;

import android.view.View;

import app.model.UserAction;

class TravelButtonListener implements View.OnClickListener
{
	final TodayFragment host;

	TravelButtonListener(TodayFragment instance)
	{
		host = instance;
	}

	@Override
	public void onClick(final View v)
	{
		host.startAction(UserAction.ActionType.traveling);

	}
}
