/*
 * When run, calls toggleChrono on the fragment's events controller with its todayLabel.
 */
package app.reports;

class DelayedLoadRunnable implements Runnable {
	final EditEventsFragment fragment;

	DelayedLoadRunnable(EditEventsFragment editEventsFragment) {
		this.fragment = editEventsFragment;
	}

	@Override
	public void run() {
		fragment.eventsController
				.toggleChrono(fragment.todayLabel);
	}
}
