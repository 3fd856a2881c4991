/*
 * Shows a short toast confirming data migration, using the flow's activity as context at run time.
 */
package app.report;

import android.widget.Toast;

import jaldanor.studyTime.R;

class DataMigratedRunnable implements Runnable
{
	final DataPresenter flow;

	DataMigratedRunnable(DataPresenter flow)
	{
		this.flow = flow;
	}

	@Override
	public void run()
	{
		Toast.makeText(flow.activityRef.get(), R.string.data_migrated_OK, Toast.LENGTH_SHORT).show();
	}
}
