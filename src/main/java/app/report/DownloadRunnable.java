/*
 * Runs on a background thread. It downloads the chosen version as a stream and loads it into the
 * store as XML. When that load returns 1, it saves the data to the database, spends one coin and
 * logs an analytics event. The outcome is then posted to the main thread as an
 * ImportResultRunnable.
 */
package app.report;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;

import app.AnalyticsHelper;
import app.GoogleDriveManager;
import app.settings.CoinsManager;
import app.settings.WorkedTimeStore;

class DownloadRunnable implements Runnable {
    final DownloadConfirmListener parent;
    final Activity activity;

    DownloadRunnable(DownloadConfirmListener parent, Activity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stays false after an exception, or when the XML load returns anything other than 1, so
        // the toast reports an error.
        boolean result = false;
        try {
            InputStream stream = GoogleDriveManager.getInstance().downloadFileVersion(parent.version.getSubtitle(), parent.version.getTitle(), parent.controller.dataPath, parent.controller.activityRef.get());
            if(WorkedTimeStore.getInstance().loadDataFromXml(stream,false,activity) == 1) {
                // The result comes from the database save; the coin is spent once the XML has
                // loaded, whatever the save returns.
                result = WorkedTimeStore.getInstance().saveToDatabase(activity,false);
                CoinsManager.getInstance().spendCoins2(1);
                AnalyticsHelper.logDriveEvent("importingGDriveVersion()","downloaded_version");
            }

        } catch (Exception e) {
            Log.e(ImportController.TAG, "error :( " + e);
            AnalyticsHelper.logException("onClickDownloadVersion", e);

        }
        // Posted after every caught outcome, so the controller still publishes to its observers
        // when the download fails.
        new Handler(Looper.getMainLooper()).post(new ImportResultRunnable(this,result));
    }
}
