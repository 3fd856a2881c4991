/*
 * Rate button of the rank prompt: runs DialogHelper.rateApp, which marks the app ranked, then
 * cancels the dialog.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;

final class RateAppClickListener implements DialogInterface.OnClickListener
{
	final Activity activity;

	RateAppClickListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		DialogHelper.rateApp(activity);
		dialog.cancel();
	}
}
