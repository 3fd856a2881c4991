/*
 * Click handler that makes the TodayFragment start the coffee-time action.
 */
package app.reports;

import android.view.View;

import app.model.UserAction;

class CoffeeButtonListener implements View.OnClickListener
{
	final TodayFragment host;

	CoffeeButtonListener(TodayFragment instance)
	{
		host = instance;
	}

	@Override
	public void onClick(final View v)
	{
		host.startAction(UserAction.ActionType.coffeTime);

	}
}
