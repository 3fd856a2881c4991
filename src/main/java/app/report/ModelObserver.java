/*
 * On each model change, if the presenter's base day is pending, reloads today's day from
 * WorkedTimeStore. A non-null result becomes the base day, the working day becomes its clone when
 * editing a copy, and refreshAsync runs.
 */
package app.report;

import app.model.WorkedDay;
import app.settings.WorkedTimeStore;

import java.util.Observable;
import java.util.Observer;

class ModelObserver implements Observer
{
	final DayEditPresenter presenter;

	ModelObserver(DayEditPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void update(final Observable observable, Object data)
	{
		if (presenter.baseDay != null && presenter.baseDay.isPendingDay())
		{
			final WorkedDay day = WorkedTimeStore.getInstance().getTodayWorkedDay(null);

			if (day != null)
			{
				presenter.baseDay = day;
				presenter.day = presenter.editingCopy ? presenter.baseDay.clone() : presenter.baseDay;
				presenter.refreshAsync();
			}
		}
	}
}
