/*
 * Later button of the migration prompt: loads today's data through the flow and cancels, leaving
 * the ask-for-migration setting untouched.
 */
package app.report;

import android.content.DialogInterface;

class LaterListener implements DialogInterface.OnClickListener
{
	final MigrateDataRunnable owner;

	LaterListener(MigrateDataRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.flow.loadTodayData();
		dialog.cancel();
	}
}
