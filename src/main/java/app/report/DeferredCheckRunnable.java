/*
 * Starts InAppBillingManager's purchased-items check for the startup activity; StartupRunnable
 * posts it to the UI thread.
 */
package app.report;

import app.InAppBillingManager;

class DeferredCheckRunnable implements Runnable
{
	final StartupRunnable startup;

	DeferredCheckRunnable(StartupRunnable startup)
	{
		this.startup = startup;
	}

	@Override
	public void run()
	{
		InAppBillingManager.getInstance().checkPurchasedItemsAsync2(startup.activity);
	}
}
