/*
 * Runnable that has the TodayFragment's presenter toggle the chronometer in its root layout.
 */
package app.reports;

class RefreshListRunnable implements Runnable
{
	final TodayFragment host;

	RefreshListRunnable(TodayFragment instance)
	{
		host =instance;
	}
	@Override
	public void run()
	{
		host.presenter.toggleChrono(host.rootLayout);
	}
}
