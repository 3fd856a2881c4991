/*
 * Week remove-ads button: logs the press and calls purchaseRemoveAds(7, 7) directly, with no ad or
 * store purchase. The preference, which may be null, is refreshed only when that call returns
 * true, and the dialog is always cancelled.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.Preference;

import app.AnalyticsHelper;

class RemoveAdsWeekListener implements DialogInterface.OnClickListener
{
	final AdsController host;
	final Preference preference;
	final Activity activity;

	RemoveAdsWeekListener(AdsController host, Preference preference, Activity activity)
	{
		this.host = host;
		this.preference = preference;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AnalyticsHelper.logButtonPress("askForRemoveAds_2()", "remove_adds_week");
		boolean isValid = host.purchaseRemoveAds(7, 7);


		if (preference != null && isValid)
		{
			AdsController.updateRemoveAdsPreference3(preference, activity);
		}

		dialog.cancel();
	}
}
