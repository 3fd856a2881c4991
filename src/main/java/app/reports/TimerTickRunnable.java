package app.reports;

import app.CalendarHelper;

class TimerTickRunnable implements Runnable
{
	private final TodayFragment timer;

	TimerTickRunnable(TodayFragment timer)
	{
		this.timer = timer;
	}

	@Override
	public void run()
	{
		if (timer.currentActionTime != null)
		{
			// Stored active time plus time since resume. A null currentActionTime stops the rescheduling
			// loop.
			long activeTime = timer.currentActionTime + System.currentTimeMillis() - timer.lastTickTime;
			timer.chronoText.setText(CalendarHelper.formatDurationHtml(activeTime));
			timer.scheduleRefresh();
		}
	}
}
