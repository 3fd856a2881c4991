/*
 * No-thanks button of the rank prompt: marks the app ranked, then cancels the dialog.
 */
package app.report;

import android.content.DialogInterface;

import app.settings.AppSettings;

final class NeverRateListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AppSettings.getInstance().setAppRanked(true);
		dialog.cancel();
	}
}
