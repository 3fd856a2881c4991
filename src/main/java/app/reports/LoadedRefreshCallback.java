package app.reports;

import android.os.Handler;
import android.os.Message;

class LoadedRefreshCallback implements Handler.Callback {
	final ReportsFragment owner;

	LoadedRefreshCallback(ReportsFragment reportsFragment) {
		owner = reportsFragment;
	}

	/**
	 * Runs once the report has loaded its week, month and year: shows the projects card. Returning
	 * false leaves every message to the Handler's own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message message) {
		owner.refreshData();
		return false;
	}
}
