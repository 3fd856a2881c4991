package app.reports;

import android.view.View;

/**
 * Pastes events into the fragment on click.
 */
class OpenClickListener implements View.OnClickListener {
	final EditEventsFragment fragment;

	OpenClickListener(EditEventsFragment editEventsFragment) {
		this.fragment = editEventsFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.pasteEvents();
	}
}
