/*
 * Button handler that just cancels the dialog that was clicked.
 */
package app.report;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener
{
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
