/*
 * Reacts to interstitial ad events for an AdsController. A ready ad reveals the remove-ads view
 * unless a grace period is active. Each dismissal adds one coin and logs the press, and both
 * events refresh the coins label.
 */
package app.report;

import android.view.View;

import app.AdManager;
import app.AnalyticsHelper;
import app.settings.CoinsManager;

class AdListener2 implements AdManager.InterstitialCallback
{
	final AdsController host;

	AdListener2(AdsController host)
	{
		this.host = host;
	}

	@Override
	public void onAdReady()
	{
		if (host.removeAdsView != null && !CoinsManager.getInstance().isInGracePeriod())
		{
			host.removeAdsView.setVisibility(View.VISIBLE);
		}

		host.updateCoinsLabel(host.removeAdsView);
	}

	@Override
	public void onAdDismissed()
	{
		CoinsManager.getInstance().addCoins(1);
		host.updateCoinsLabel(host.removeAdsView);
		AnalyticsHelper.logButtonPress("OnClickAd", "click_add");
	}
}
