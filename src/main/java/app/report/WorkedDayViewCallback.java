/*
 * Maps WorkedDayView clicks to presenter calls: clearing the selection opens event editing, a
 * legend pick shows its total, and detail refreshes the day view.
 */
package app.report;

import jaldanor.timeWorked.view.custom.WorkedDayView;

class WorkedDayViewCallback implements WorkedDayView.DayClickListener
{
	final DayEditPresenter presenter;
	final boolean silent;

	WorkedDayViewCallback(DayEditPresenter presenter, boolean silent)
	{
		this.presenter = presenter;
		this.silent = silent;
	}

	@Override
	public void onClearSelection()
	{
		presenter.openEditEvents(silent);
	}

	@Override
	public void onLegendSelected(String name)
	{
		presenter.showTotal(name, silent);
	}

	@Override
	public void onDetailClicked()
	{
		presenter.refreshDayView();
	}
}
