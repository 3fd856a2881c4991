/*
 * Permanent remove-ads button: logs the press and starts the purchase with the host's activity.
 * RemoveAdsCallback gets the outcome and reaches back through this listener for the host and
 * activity.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;

import app.AnalyticsHelper;
import app.InAppBillingManager;

class RemoveAdsForeverListener implements DialogInterface.OnClickListener
{
	final AdsController host;
	final Activity activity;

	RemoveAdsForeverListener(AdsController host, Activity activity)
	{
		this.host = host;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AnalyticsHelper.logButtonPress("askForRemoveAds_3()", "remove_adds_forever");
		InAppBillingManager.getInstance().purchaseItem2(new RemoveAdsCallback(this), "example.time_worked.no_ads", host.activityRef.get());
	}
}
