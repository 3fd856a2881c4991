/*
 * Connects an activity to Google Drive through a Play services client and uploads or downloads
 * files found by their title, reporting each outcome to one DriveListener. connect must run first,
 * since every Drive call uses apiClient; upload and download check the connection and, when it is
 * down, only reconnect. Each Drive request finishes in a result callback object that is given this
 * instance. A progress dialog is shown and hidden on the UI thread, gated by silent and by
 * progressDialog, and the activity is held weakly.
 */
package app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.lang.ref.WeakReference;

import jaldanor.studyTime.R;

public class DriveSync implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    private final static String TAG = DriveSync.class.getSimpleName();
    /**
     * Held weakly so this object does not keep the activity alive; showProgress, hideProgress and
     * onConnectionFailed check it for null before use.
     */
    WeakReference<Activity> activityRef;
    /**
     * Optional; each notification in this class checks it for null first, so events without a
     * listener are dropped.
     */
    DriveListener listener = null;
    /**
     * Stops only showProgress; hideProgress ignores it, so a dialog shown before setSilent(true)
     * can still be dismissed.
     */
    private boolean silent;
    /**
     * Null until connect runs; createFile, updateFileContent, uploadFile and downloadFile use it
     * without a check, so connect must come first.
     */
    GoogleApiClient apiClient;
    /**
     * showProgress posts only while this is null and hideProgress only while it is non-null, so
     * its value decides which of the two posts a runnable.
     */
    ProgressDialog progressDialog;

    public interface DriveListener {
        void onDriveConnected();
        void onDriveSuspended();
        void onDriveFailure(int messageId, Exception ex);
        void onReconnecting();
        void onFileDownloaded(String data);
        void onOperationFailed(int messageId, Exception ex);
        void onUploadResult(boolean success);
        void onError(Exception ex);
    }

    public DriveSync(Activity activity)
    {
        activityRef = new WeakReference<Activity>(activity);
        this.silent = false;
    }

    static String getLogTag() {
        return TAG;
    }

    public void setListener(DriveListener listener) {
        this.listener = listener;
    }

    /**
     * Shows progress before connecting; the outcome arrives later in onConnected or
     * onConnectionFailed, both registered on the builder. Example: null, an empty string and "-"
     * all leave the account unset, while any other value goes to setAccountName.
     */
    public void connect(String useAccount) {
        showProgress();
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activityRef.get())
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this);

        // "-" means no specific account
        if(useAccount != null && useAccount.length() > 0 && !useAccount.equals("-")) {
            builder.setAccountName(useAccount);
        }

        apiClient = builder.build();
        apiClient.connect();
    }

    /**
     * Takes effect on later showProgress calls only; a dialog already showing stays.
     */
    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    /**
     * Shows no progress itself and does not check the connection; the callback receives the name,
     * type and bytes for the step after new contents are created.
     */
    final void createFile(byte[] content, String fileName, String mimeType)
    {
        DriveContentsCallback callback =
                new DriveContentsCallback(this, fileName, mimeType, content);

        Drive.DriveApi.newDriveContents(apiClient).setResultCallback(callback);
    }

    /**
     * Posts to the UI thread because dialogs must be touched there; skips when silent, when the
     * activity is gone or finishing, or when a dialog already exists.
     */
    private void showProgress()
    {
        Activity activity = activityRef.get();
        if (!silent && (activity != null) && !activity.isFinishing() && (progressDialog == null))
        {
            activity.runOnUiThread(new ShowProgressRunnable(this, activity));
        }
    }

    final void hideProgress()
    {
        Activity activity = activityRef.get();
        if ((activity != null) && !activity.isFinishing() && (progressDialog != null))
        {
            activity.runOnUiThread(new DismissProgressRunnable(this));
        }
    }

    /**
     * Opens the file write-only and leaves writing the bytes to OpenContentsCallback; showProgress
     * does nothing here if a dialog is already up.
     */
    void updateFileContent(DriveFile driveFile, byte[] content)
    {
        Log.i(TAG, "updateFileContent()");
        showProgress();
        OpenContentsCallback callback = new OpenContentsCallback(this, content);
        driveFile.open(apiClient, DriveFile.MODE_WRITE_ONLY, null).setResultCallback(callback);
    }


    /**
     * When the status is not a success, the listener gets importError with no exception and the
     * content is dropped.
     */
    void onCreatedFileResult(DriveFolder.DriveFileResult result, byte[] content)
    {
        Log.d(TAG, "onCreatedFileGoogleDriveResult()");
        if(!result.getStatus().isSuccess())
        {
            Log.w(TAG, "onCreatedFileGoogleDriveResult() success false");
            if(listener != null)
                listener.onDriveFailure(R.string.importError, null);
            return;
        }
        // On success the new file's handle and the pending bytes go on to updateFileContent.
        updateFileContent(result.getDriveFile(), content);
    }

    /**
     * data must not be null, since its length is logged first. When the client is not connected nothing is
     * uploaded, the listener gets onReconnecting and connect() is called on the same client, so the
     * caller has to try again.
     */
    public void uploadFile(byte[] data, String fileName, String mimeType)
    {
        Log.d(TAG, "uploadFileToGDrive() dataFile= " + data.length);
        showProgress();
        if (apiClient.isConnected())
        {
            // Matches on title equality only; MetadataCallback carries the bytes, name and MIME
            // type on to the step that follows the query result.
            Query select = new Query.Builder()
                    .addFilter(Filters.eq(SearchableField.TITLE, fileName))
                    .build();
            MetadataCallback callback = new MetadataCallback(this, data, fileName, mimeType);
            Drive.DriveApi.query(apiClient, select).setResultCallback(callback);
        }
        else
        {
            Log.w("ContentValues", "GoogleClientApi not connected");
            if (listener != null)
                listener.onReconnecting();
            apiClient.connect();
        }
    }

    /**
     * Runs the same name query as uploadFile and hands the matches to MetadataQueryCallback. It
     * takes the same not-connected path, reporting onReconnecting.
     */
    public void downloadFile(String fileName)
    {
        Log.d(TAG, "downloadFileFromGDrive() fileName" + fileName);
        showProgress();
        if (apiClient.isConnected())
        {
            Query select = new Query.Builder()
                    .addFilter(Filters.eq(SearchableField.TITLE, fileName))
                    .build();

            // Only this instance is passed on, not fileName, so the callback works from the query
            // result alone.
            MetadataQueryCallback callback = new MetadataQueryCallback(this);
            Drive.DriveApi.query(apiClient, select).setResultCallback(callback);
        }
        else
        {
            Log.w(TAG, "GoogleClientApi not connected");
            if (listener != null)
                listener.onReconnecting();
            apiClient.connect();
        }
    }

    /**
     * Only notifies the listener; the dialog shown by connect is left in place here.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i(TAG, "API client connected.");
        if(listener != null)
            listener.onDriveConnected();
    }

    /**
     * The listener hears of the suspension before the dialog is hidden.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "GoogleApiClient connection suspended");
        if(listener != null)
            listener.onDriveSuspended();
        hideProgress();
    }

    /**
     * Hides progress before anything else so the dialog does not sit over what follows. Nothing
     * more happens when the activity is gone or finishing. result.hasResolution() decides which runnable
     * is posted.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "GoogleApiClient connection failed: " + result);
        hideProgress();
        if ((activityRef.get() != null) && !activityRef.get().isFinishing())
        {
            if (!result.hasResolution()) {
                // Both runnables receive this instance and the failed result and run on the UI
                // thread.
                activityRef.get().runOnUiThread(new ErrorDialogRunnable(this, result));
            }
            else {
                activityRef.get().runOnUiThread(new ResolutionStartRunnable(this, result));
            }
        }
    }
}
