/*
 * Click handler that asks the TodayFragment to toggle its working state.
 */
package app.reports;

import android.view.View;

class ButtonClickListener implements View.OnClickListener
{
	final TodayFragment host;

	ButtonClickListener(TodayFragment instance)
	{
		host = instance;
	}
	@Override
	public void onClick(final View v)
	{
		host.toggleWorking();
	}
}
