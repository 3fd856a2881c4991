/*
 * Reacts to Drive events during an automatic backup and turns failures into messages shown through
 * DialogHelper. The flow runs onDriveConnected, then the asynchronous XML export into an in-memory
 * stream, then the upload done by BackupUploadCallback, and finally onUploadResult. The activity
 * and driveClient fields are read by BackupUploadCallback, so both must stay set for the whole
 * flow. Suspension and reconnection are only logged, while failed operations and downloads are
 * ignored.
 */
package app.report;

import android.app.Activity;
import android.preference.Preference;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import app.settings.AppSettings;
import app.settings.CoinsManager;
import app.settings.SettingsController;
import app.settings.WorkedTimeStore;
import app.AnalyticsHelper;
import app.DriveSync;
import jaldanor.studyTime.R;

/**
 * Drive listener for the automatic backup. onDriveConnected exports the data as XML and hands it to
 * BackupUploadCallback for upload. onUploadResult then records the backup.
 */
final class DriveBackupCallback implements DriveSync.DriveListener {
    final DriveSync driveClient;
    final Activity activity;

    DriveBackupCallback(Activity activity, DriveSync driveClient) {
        this.activity = activity;
        this.driveClient = driveClient;
    }

    @Override
    public void onDriveSuspended() {
        Log.d("GeneralModelView", "onConnectionToGDrive_suspended()");
    }

    @Override
    public void onDriveFailure(int messageResId, Exception error) {
        Log.d("GeneralModelView", "onUploadFileToGDrive_error() error:" + error);
        AnalyticsHelper.logDriveEvent("onUploadFileToGDrive_ok()", "upload_error");
        AnalyticsHelper.logException("onUploadFileToGDrive_ok", error);
        // Prefer the exception's own text; with a null error fall back to the message resource
        // passed by the caller.
        String msg = error != null ? error.getLocalizedMessage() : activity.getString(messageResId);
        DialogHelper.showMessageOnUi(activity, msg);
    }

    @Override
    public void onOperationFailed(int requestId, Exception error) {
    }

    @Override
    public void onError(Exception error) {
        Log.d("GeneralModelView", "onConnectionToGDrive_error() error:" + error);
        AnalyticsHelper.logException("onConnectionToGDrive_error", error);
        AnalyticsHelper.logDriveEvent("onConnectionToGDrive_error()", "connection_error");
        // Same fallback as onDriveFailure, but with the generic error string.
        String msg = error != null ? error.getLocalizedMessage() : activity.getString(R.string.genericError);
        DialogHelper.showMessageOnUi(activity, msg);
    }

    @Override
    public void onUploadResult(boolean success) {
        // These steps run whatever success holds: the success message is shown, one coin is spent
        // and the export date is stamped.
        Log.d("GeneralModelView", "onUploadFileToGDrive_ok()");
        AnalyticsHelper.logDriveEvent("onUploadFileToGDrive_ok()", "upload_ok");
        DialogHelper.showMessageOnUi(activity, activity.getString(R.string.exportSuccessUpdated));
        CoinsManager.getInstance().spendCoins2(1); // spend one coin after a backup
        AppSettings.getInstance().setLastExportDate(Calendar.getInstance());// update last exported date
        Preference pref = SettingsController.getInstance().getExportPreference();
        // The summary is refreshed only when SettingsController returns a preference; otherwise
        // only the stored date changes.
        if (pref != null) {
            pref.setSummary(String.format(activity.getString(R.string.exportDataDescription), AppSettings.getInstance().getLastExportDateText()));
        }
    }

    @Override
    public void onReconnecting() {
        Log.d("GeneralModelView", "onReconnecting()");
    }

    @Override
    public void onFileDownloaded(String fileContent) {
        // Do nothing here
    }

    @Override
    public void onDriveConnected() {
        Log.d("GeneralModelView", "onConnectionToGDrive_ok()");
        AnalyticsHelper.logDriveEvent("saveBackupDataAutomatically()", "save_bck_auto");
        // The stream stays in memory and is shared with BackupUploadCallback, which reads its
        // bytes once the export reports success; the activity is passed weakly to the export.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        WorkedTimeStore.getInstance().saveXmlAsync(stream, activityRef, new BackupUploadCallback(
                this, stream));
    }
}
