package app.reports;

import android.app.Activity;

import java.util.Observable;
import java.util.Observer;

/**
 * Class intended to be invoked every time the reports data is updated
 */
class ReportsUpdateObserver implements Observer {
	final ReportsFragment owner;

	ReportsUpdateObserver(ReportsFragment reportsFragment) {
		owner = reportsFragment;
	}

	/**
	 * Skips the refresh once the fragment has no activity or the activity is finishing.
	 */
	@Override
	public void update(Observable observable, Object o) {
		Activity activity = owner.getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		owner.refreshData();
	}
}
