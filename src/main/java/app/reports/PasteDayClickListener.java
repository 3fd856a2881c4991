package app.reports;

import android.view.View;

import app.settings.AppSettings;

/**
 * Pastes the day copied last, whose date AppSettings.getBackupDate() returns, onto the shown day.
 */
class PasteDayClickListener implements View.OnClickListener {
	final EditEventsFragment fragment;

	PasteDayClickListener(EditEventsFragment editEventsFragment) {
		this.fragment = editEventsFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.eventsController
				.pasteDay(AppSettings.getInstance().getBackupDate());
	}
}
