package app.reports;

import android.view.View;

import app.settings.AppSettings;

/**
 * Moves the events controller to the date returned by AppSettings.getBackupDate().
 */
class WeekClickListener implements View.OnClickListener {
	final EditEventsFragment fragment;

	WeekClickListener(EditEventsFragment editEventsFragment) {
		this.fragment = editEventsFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.eventsController
				.pasteDay(AppSettings.getInstance().getBackupDate());
	}
}
