/*
 * Publishes whatever day the presenter holds when run, not when created.
 */
package app.report;

class RefreshRunnable implements Runnable
{
	final DayEditPresenter presenter;

	RefreshRunnable(DayEditPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void run()
	{
		presenter.publish(presenter.day);
	}
}
