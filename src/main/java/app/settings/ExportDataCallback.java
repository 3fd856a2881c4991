/*
 * Receives the outcome of the asynchronous XML export and either uploads the written bytes to
 * Drive or tells the user there is nothing to export.
 */
package app.settings;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;

import app.ResultCallback2;
import app.report.DialogHelper;
import jaldanor.studyTime.R;

class ExportDataCallback implements ResultCallback2<Boolean> {
        final ExportDriveCallback exportCallback;
        final ByteArrayOutputStream stream;
        final Activity activity;

        ExportDataCallback(ExportDriveCallback exportDriveCallback, ByteArrayOutputStream byteArrayOutputStream, Activity activity) {
            this.exportCallback = exportDriveCallback;
            this.stream = byteArrayOutputStream;
            this.activity = activity;
        }

        @Override
        public void onResult(Boolean hasData) {
            if (hasData.booleanValue()) {

                // The stream is the same one passed to saveXmlAsync, so toByteArray holds the XML
                // it wrote; the upload result comes back through the listener attached to this
                // DriveSync.
                this.exportCallback.driveSync.uploadFile(this.stream.toByteArray(), AppSettings.getInstance().getDataFileName(this.activity), "text/xml");

            } else {
                DialogHelper.showMessageRes(R.string.NoDayInfoAvaible, R.string.dataNeeded, this.activity);
            }
        }

        @Override
        public void onError(Exception e) {
            Log.e(SettingsController.getTag(), "onConnectionToGDrive_ok() error " + String.valueOf(e));
            // A failed export shows the same no-data message as an empty one, after logging the
            // exception.
            DialogHelper.showMessageRes(R.string.NoDayInfoAvaible, R.string.dataNeeded, this.activity);
        }
    }
