/*
 * Refreshes alarms through AlarmsManager for the presenter's activity, read from its reference
 * when run.
 */
package app.report;

import app.settings.AlarmsManager;

class AdLoaderRunnable implements Runnable
{
	final DayEditPresenter presenter;
	AdLoaderRunnable(DayEditPresenter presenter){ this.presenter = presenter;}
	@Override
	public void run() {
		AlarmsManager.getInstance().updateAlarms(presenter.activityRef.get());
	}
}
