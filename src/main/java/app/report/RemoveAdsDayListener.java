/*
 * One-day remove-ads button. In ad-based mode it registers RemoveAdsDayCallback and plays a
 * rewarded video, so the grant happens only in that callback. Otherwise it calls
 * purchaseRemoveAds(1, 2) directly and refreshes the preference, which may be null, only when that
 * call returns true. Both cases cancel the dialog.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.Toast;

import app.AdManager;
import app.AnalyticsHelper;
import jaldanor.studyTime.R;

class RemoveAdsDayListener implements DialogInterface.OnClickListener
{
	final AdsController host;
	final boolean adBased;
	final Activity activity;
	final Preference preference;

	RemoveAdsDayListener(AdsController host, boolean adBased, Activity activity, Preference preference)
	{
		this.host = host;
		this.adBased = adBased;
		this.activity = activity;
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AnalyticsHelper.logButtonPress("askForRemoveAds_1", "remove_adds_day");

		if (adBased)
		{
			AdManager.getInstance().setRewardCallback(new RemoveAdsDayCallback(this));
			boolean rewardedVideoShown = AdManager.getInstance().showRewardedVideo();

			// If no video could be shown, a loading toast appears and nothing is granted here.
			if (!rewardedVideoShown)
			{
				Toast.makeText(activity, R.string.loading, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			boolean isValid = host.purchaseRemoveAds(1, 2);

			if (preference != null && isValid)
			{
				AdsController.updateRemoveAdsPreference3(preference, activity);
			}
		}

		dialog.cancel();
	}
}
