package app.report;

import app.settings.AlarmsManager;

/**
 * Reads presenter.day when this runs. A copy under edit is never saved here.
 */
class AdInitRunnable implements Runnable
{
	final DayEditPresenter presenter;
	AdInitRunnable(DayEditPresenter presenter){this.presenter = presenter;}

	@Override
	public void run()
	{
		if(!presenter.editingCopy)
		{
			//Si no estamos editando hay que salvar el día
			presenter.day.saveAsync(presenter.activityRef.get());
		}

		//Activo las alarmas después de guardar el día.
		if (presenter.day.isPendingDay())
		{
			AlarmsManager.getInstance().updateAlarms(presenter.activityRef.get());
		}
	}
}
