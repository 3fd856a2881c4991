/*
 * Shows the data-migration prompt, which back cannot dismiss, and hands itself to each button
 * listener so they can reach its flow and activity. Accept requests storage permission, no thanks
 * clears the ask setting and loads today, and later only loads today.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;

import jaldanor.studyTime.R;

class MigrateDataRunnable implements Runnable
{
	final DataPresenter flow;
	final Activity activity;

	MigrateDataRunnable(DataPresenter flow, Activity activity)
	{
		this.flow = flow;
		this.activity = activity;
	}

	@Override
	public void run()
	{
		new AlertDialog.Builder(activity).setIcon(R.mipmap.ic_launcher)
				.setTitle(activity.getString(R.string.migrate_data_title))
				.setMessage(activity.getString(R.string.migrate_data_description))
				.setCancelable(false)
				.setPositiveButton(R.string.accept, new AcceptListener(this))
				.setNegativeButton(R.string.noThanks, new NoThanksListener(this))
				.setNeutralButton(R.string.later, new LaterListener(this))
				.create()
				.show();

	}
}
