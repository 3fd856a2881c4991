/*
 * Receives the result of the permanent remove-ads purchase. Failure shows a long error toast, and
 * success calls the host's purchaseRemoveAds with 365 and 0. Both outcomes are logged to
 * analytics.
 */
package app.report;

import android.widget.Toast;

import app.AnalyticsHelper;
import app.InAppBillingManager;
import jaldanor.studyTime.R;

class RemoveAdsCallback implements InAppBillingManager.PurchaseCallback
{
	final RemoveAdsForeverListener owner;

	RemoveAdsCallback(RemoveAdsForeverListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPurchaseFailed()
	{
		Toast.makeText(owner.activity, R.string.adsRemovedError, Toast.LENGTH_LONG).show();
		AnalyticsHelper.logPurchase("remove_ads", false);
	}

	@Override
	public void onPurchaseSucceeded()
	{
		owner.host.purchaseRemoveAds(365, 0);
		AnalyticsHelper.logPurchase("remove_ads", true);
	}
}
