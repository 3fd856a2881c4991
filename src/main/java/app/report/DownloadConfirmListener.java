/*
 * Positive-button handler of the import dialog: if the activity is alive and not finishing, it
 * starts a DownloadRunnable for the chosen version on a new thread; otherwise the click does
 * nothing.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import app.settings.ActionInfo;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final ImportController controller;
    /**
     * DownloadRunnable reads this version's title and subtitle.
     */
    final ActionInfo version;

    DownloadConfirmListener(ImportController controller, ActionInfo version) {
        this.controller = controller;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d(ImportController.TAG, "onClickDownloadVersion() confirmation ok");
        final Activity activity = controller.activityRef.get();
        if (activity == null || activity.isFinishing()) return;


        new Thread(new DownloadRunnable(this, activity)).start();

    }
}
