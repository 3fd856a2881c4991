/*
 * Fetches the version list of the data file for the presenter's current dataPath and stores it in
 * reverse of the returned order. It then posts LoadResultRunnable to the main looper, so the
 * presenter publishes on the UI thread. It reads and writes the presenter's dataPath, versions and
 * active fields directly.
 */
package app.report;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import java.util.Collections;

import app.GoogleDriveManager;
import app.settings.AppSettings;

class DataLoadRunnable implements Runnable {
    final ImportController presenter;

    DataLoadRunnable(ImportController presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            String dataFileName = AppSettings.getInstance().getDataFileName(this.presenter.activityRef.get());
            this.presenter.versions = GoogleDriveManager.getInstance().getFileVersions(this.presenter.activityRef.get(), this.presenter.dataPath, dataFileName);
            // Reverses the fetched list in place, so versions holds the returned order backwards.
            Collections.reverse(this.presenter.versions);
            // Cleared only on success. After a failure active stays true, so a later run can still
            // reach the recovery branch below.
            this.presenter.active = false;
        } catch (Exception e) {
            Log.e(ImportController.TAG, "error :( " + e);
            // The recovery intent is launched only while active, and its result comes back to the
            // activity under request code 123.
            if (this.presenter.active && (e instanceof UserRecoverableAuthIOException)) {
                this.presenter.activityRef.get().startActivityForResult(((UserRecoverableAuthIOException) e).getIntent(), 123);
            }
        }
        // Posted whether or not loading worked, so observers always hear that it ended.
        new Handler(Looper.getMainLooper()).post(new LoadResultRunnable(this));
    }
}
