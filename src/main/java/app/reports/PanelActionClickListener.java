/*
 * Click handler that asks the TodayFragment's presenter to show its add dialog.
 */
package app.reports;

import android.view.View;

class PanelActionClickListener implements View.OnClickListener
{
	final TodayFragment host;

	@Override
	public void onClick(final View v)
	{
		host.presenter.showAddDialog();
	}

	PanelActionClickListener(TodayFragment instance)
	{
		host = instance;
	}
}
