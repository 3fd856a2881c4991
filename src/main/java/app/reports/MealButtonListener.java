/*
 * Click handler that makes the TodayFragment start the meal-time action.
 */
package app.reports;

import android.view.View;

import app.model.UserAction;

class MealButtonListener implements View.OnClickListener
{
	final TodayFragment host;

	MealButtonListener(TodayFragment instance)
	{
		host = instance;
	}

	@Override
	public void onClick(final View v)
	{
		host.startAction(UserAction.ActionType.mealTime);

	}
}
