/*
 * No-thanks button of the migration prompt: turns off the ask-for-migration setting, then loads
 * today's data through the flow and cancels.
 */
package app.report;

import android.content.DialogInterface;

import app.settings.AppSettings;

class NoThanksListener implements DialogInterface.OnClickListener
{
	final MigrateDataRunnable owner;

	NoThanksListener(MigrateDataRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//marco el no preguntar más
		AppSettings.getInstance().setAskForDataMigration(false);
		owner.flow.loadTodayData();
		dialog.cancel();
	}
}
