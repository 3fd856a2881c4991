/*
 * Handles the outcome of preparing a data file for sharing. A true result hands the file to
 * ShareHelper for an email share that uses the app name and the XML MIME type. A false result or
 * an exception shows a generic share error dialog, and exceptions are also logged and sent to
 * AnalyticsHelper.
 */
package app.settings;

import android.app.Activity;
import android.util.Log;

import java.io.File;

import app.AnalyticsHelper;
import app.ResultCallback2;
import app.ShareHelper;
import app.report.DialogHelper;
import jaldanor.studyTime.R;

class ShareDataCallback implements ResultCallback2<Boolean> {
    final SettingsController owner;
    final Activity activity;
    final File file;

    ShareDataCallback(SettingsController settingsController, Activity activity, File file) {
        this.owner = settingsController;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            // One coin is spent only when shareFileByEmail returns true, so a false return from
            // the helper costs nothing.
            if (ShareHelper.shareFileByEmail(activity.getString(R.string.app_name),
                                            activity.getString(R.string.xmlMimeType), file,
                                            activity))
                CoinsManager.getInstance().spendCoins2(1);
        } else
            DialogHelper.showMessageRes(R.string.shareData,
                                        R.string.genericError,
                                        activity);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(SettingsController.getTag(), "sendEmailWithData() Error: " + ex);
        DialogHelper.showMessageRes(R.string.shareData,
                                    R.string.genericError,
                                    activity);
        AnalyticsHelper.logException("sendEmailWithData", ex);
    }
}
