/*
 * Handles the accept button of the migration prompt: it sets showErrors on the owner's flow, then
 * requests write-storage permission with 12900.
 */
package app.report;

import android.content.DialogInterface;

import app.IntentHelper;

class AcceptListener implements DialogInterface.OnClickListener
{
	final MigrateDataRunnable owner;

	AcceptListener(MigrateDataRunnable owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.flow.showErrors = true;
		IntentHelper.requestWriteStoragePermission(owner.activity, 12900);
	}
}
