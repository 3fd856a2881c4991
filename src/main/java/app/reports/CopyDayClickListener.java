package app.reports;

import android.view.View;

/**
 * Copies the shown day, then recomputes the copy/paste buttons from the new state.
 */
class CopyDayClickListener implements View.OnClickListener {
	final EditEventsFragment fragment;

	CopyDayClickListener(EditEventsFragment editEventsFragment) {
		this.fragment = editEventsFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.eventsController.copyDay();
		fragment.updateCopyPasteButtons();
	}
}
