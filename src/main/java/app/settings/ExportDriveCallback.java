/*
 * Drive listener for the export flow: each Drive event is forwarded to the SettingsController
 * reached through the ExportPreferenceListener, and on connection it starts writing the stored
 * data as XML for upload. The activity is looked up from the shared weak reference on every event
 * rather than held, so a callback arriving after the screen closes finds it null.
 */
package app.settings;

import android.app.Activity;

import java.io.ByteArrayOutputStream;

import app.DriveSync;

/**
 * Drive listener for exporting. It matches the import listener except for onDriveConnected, which writes
 * and uploads the data. Activity-dependent callbacks return silently when the activity is gone or
 * finishing.
 */
class ExportDriveCallback implements DriveSync.DriveListener {
        final ExportPreferenceListener preferenceListener;
        /**
         * Kept so that ExportDataCallback can upload through the same connection whose listener is
         * this object.
         */
        final DriveSync driveSync;

        ExportDriveCallback(ExportPreferenceListener exportPreferenceListener, DriveSync driveSync) {
            this.preferenceListener = exportPreferenceListener;
            this.driveSync = driveSync;
        }
        /**
         * This callback and onReconnecting reach the controller even when the activity is gone.
         */
        @Override
        public void onDriveSuspended() {
            this.preferenceListener.controller.onDriveSuspended();
        }

        @Override
        public void onDriveFailure(int uploadErrorCode, Exception exception) {

            Activity a = (Activity) this.preferenceListener.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            // The error code and exception are passed on unchanged; interpreting them is left to
            // handleUploadError.
            this.preferenceListener.controller.handleUploadError(uploadErrorCode, exception, a);
        }

        @Override
        public void onError(Exception exception) {

            Activity a = (Activity) this.preferenceListener.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            this.preferenceListener.controller.handleConnectionError(exception, a);

        }

        @Override
        public void onFileDownloaded(String data) {

            Activity a = (Activity) this.preferenceListener.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            this.preferenceListener.controller.importDownloadedData(data, a);

        }

        @Override
        public void onUploadResult(boolean result) {
            Activity a = (Activity) this.preferenceListener.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            this.preferenceListener.controller.handleUploadSuccess(result, a);

        }

        @Override
        public void onReconnecting() {
            this.preferenceListener.controller.onReconnecting();
        }

        @Override
        public void onOperationFailed(int operation, Exception exception) {

            Activity a = (Activity) this.preferenceListener.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            this.preferenceListener.controller.handleDownloadError(operation, exception, a);

        }

        @Override
        public void onDriveConnected() {

            Activity a = (Activity) this.preferenceListener.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            // The controller is told first; the export then starts, and only because the activity
            // was still alive at this point.
            this.preferenceListener.controller.onDriveConnected();

            // A fresh in-memory buffer per connection; it is shared by the writer and by
            // ExportDataCallback, which reads it once the save reports back.
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // The save gets the weak reference, not the activity, while ExportDataCallback
            // receives the activity captured above for its dialogs.
            WorkedTimeStore.getInstance().saveXmlAsync(stream, this.preferenceListener.activityRef,
                    new ExportDataCallback(this, stream, a));

        }
    }
