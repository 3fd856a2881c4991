/*
 * Runs on the main thread after a download. It shows a success or error toast if the activity is
 * still referenced, then publishes null whatever the outcome.
 */
package app.report;

import android.widget.Toast;

import jaldanor.studyTime.R;

class ImportResultRunnable implements Runnable {
    final DownloadRunnable owner;
    final boolean success;

    ImportResultRunnable(DownloadRunnable owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        if (owner.parent.controller.activityRef.get() != null) {
            Toast.makeText(owner.parent.controller.activityRef.get(), success ? R.string.importSuccess : R.string.importError, Toast.LENGTH_LONG).show();
        }
        owner.parent.controller.publish(null);
    }
}
