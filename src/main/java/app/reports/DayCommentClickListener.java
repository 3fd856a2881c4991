/*
 * Holds the edit-events fragment it was built with; a null fragment would throw when a click
 * arrives.
 */
package app.reports;

import android.view.View;

/**
 * Opens the day's comment dialog on click.
 */
class DayCommentClickListener implements View.OnClickListener {
	final EditEventsFragment fragment;

	DayCommentClickListener(EditEventsFragment editEventsFragment) {
		this.fragment = editEventsFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.showDayCommentDialog();
	}
}
