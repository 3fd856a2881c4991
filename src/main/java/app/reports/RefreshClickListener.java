package app.reports;

import android.view.View;

/**
 * Refreshes the events first, then recomputes the copy/paste buttons from the refreshed state.
 */
class RefreshClickListener implements View.OnClickListener {
	final EditEventsFragment fragment;

	RefreshClickListener(EditEventsFragment editEventsFragment) {
		this.fragment = editEventsFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.eventsController.copyDay();
		fragment.updateCopyPasteButtons();
	}
}
