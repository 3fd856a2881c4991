/*
 * Observer that passes WorkedDay updates to the TodayFragment's updateDay. Notifications carrying
 * any other data, or null, are ignored.
 */
package app.reports;

import java.util.Observable;
import java.util.Observer;

import app.model.WorkedDay;

class ObservedUpdateListener implements Observer
{
	final TodayFragment host ;

	ObservedUpdateListener(TodayFragment instance)
	{
		host = instance;
	}
	@Override
	public void update(final Observable observable, final Object data)
	{
		if (data instanceof WorkedDay){
			host.updateDay( ((WorkedDay)data));
		}
	}
}
