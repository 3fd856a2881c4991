/*
 * Forwards a view click to the host's coins dialog, passing the clicked view.
 */
package app.report;

import android.view.View;

class ViewClickListener implements View.OnClickListener
{
	final AdsController host;

	ViewClickListener(AdsController host)
	{
		this.host = host;
	}

	@Override
	public void onClick(View v)
	{
		host.showCoinsDialog(v);
	}
}
