/*
 * Accept button of the contribution dialog; it only cancels the dialog.
 */
package app.report;

import android.content.DialogInterface;

final class OkDismissListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
