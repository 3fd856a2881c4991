/*
 * Handles no message itself; returning false lets the Handler's own handleMessage process it.
 */
package app.reports;

import android.os.Handler;
import android.os.Message;

class NoOpHandlerCallback implements Handler.Callback {
	final ReportsFragment owner;

	NoOpHandlerCallback(ReportsFragment reportsFragment) {
		owner = reportsFragment;
	}

	@Override
	public boolean handleMessage(Message message) {
		return false;
	}
}
