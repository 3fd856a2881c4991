/*
 * Shows a migration dialog with three choices. Each choice is handled by its own listener, which
 * receives this runnable and can reach owner and activity through it.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;

import jaldanor.studyTime.R;

/**
 * Show a dialog to choose how to migrate data
 */
class MigrateDialogRunnable implements Runnable {
    /**
     * Reached by the button listeners through this runnable.
     */
    final DataPresenter owner;
    final Activity activity;

    MigrateDialogRunnable(DataPresenter owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Because setCancelable(false) is set, back or outside taps cannot dismiss the dialog; the
        // user must pick fusion (MigrateCancelListener), ignore (DismissDialogClickListener) or
        // replace (RetryDialogClickListener).
        new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(activity.getString(R.string.migrate_data_title)).setMessage(activity.getString(R.string.how_to_migrate_data_description))
                .setCancelable(false).setPositiveButton(R.string.fusion, new MigrateCancelListener(this))
                .setNegativeButton(R.string.ignore, new DismissDialogClickListener(this))
                .setNeutralButton(R.string.replace, new RetryDialogClickListener(this))
                .create().show();
    }
}
