/*
 * Receives the result of the asynchronous XML export started by DriveBackupCallback and, when it
 * succeeded, uploads the bytes written to the shared stream to Drive under the configured data
 * file name.
 */
package app.report;

import android.util.Log;

import java.io.ByteArrayOutputStream;

import app.settings.AppSettings;
import app.ResultCallback2;
import jaldanor.studyTime.R;

class BackupUploadCallback implements ResultCallback2<Boolean> {
    final DriveBackupCallback owner;
    final ByteArrayOutputStream stream;

    BackupUploadCallback(DriveBackupCallback owner, ByteArrayOutputStream stream) {
        this.owner = owner;
        this.stream = stream;
    }

    @Override
    public void onResult(Boolean success) {
        // The stream is read only here, after the export reports success; a failed export and an
        // error both show the same no-data message instead of uploading.
        if (success) {
            owner.driveClient.uploadFile(stream.toByteArray(), AppSettings.getInstance().getDataFileName(owner.activity), "text/xml");
        } else {
            DialogHelper.showMessageRes(R.string.NoDayInfoAvaible, R.string.dataNeeded, owner.activity);
        }
    }

    @Override
    public void onError(Exception exc) {
        Log.e("GeneralModelView", "onConnectionToGDrive_ok() error " + exc);
        DialogHelper.showMessageRes(R.string.NoDayInfoAvaible, R.string.dataNeeded, owner.activity);
    }
}
