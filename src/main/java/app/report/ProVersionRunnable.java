/*
 * If the flow's activity is still referenced, shows the pro-version toast and finishes that
 * activity; otherwise does nothing.
 */
package app.report;

import android.widget.Toast;

import jaldanor.studyTime.R;

class ProVersionRunnable implements Runnable
{
	final DataPresenter flow;

	ProVersionRunnable(DataPresenter flow)
	{
		this.flow = flow;
	}

	@Override
	public void run()
	{
		if(flow.activityRef.get() != null)
		{
			Toast.makeText(flow.activityRef.get(), R.string.proVersion, Toast.LENGTH_SHORT).show();
			flow.activityRef.get().finish();
		}
	}
}
