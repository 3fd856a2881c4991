/*
 * Drive listener for the import flow: it forwards each Drive event to the SettingsController and,
 * once connected, asks Drive for the data file, whose content comes back through onFileDownloaded.
 * Unlike the export listener it holds the controller and the weak activity reference itself.
 * Events that need a screen look the activity up again each time and are dropped if it is gone or
 * finishing.
 */
package app.settings;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.DriveSync;

class ImportDriveCallback implements DriveSync.DriveListener {
        final SettingsController controller;
        final WeakReference activityRef;
        /**
         * Used in onDriveConnected to start the download on the same connection this object
         * listens to.
         */
        final DriveSync driveSync;

        ImportDriveCallback(SettingsController showSettingsFragment, WeakReference weakReference, DriveSync driveSync) {
            this.controller = showSettingsFragment;
            this.activityRef = weakReference;
            this.driveSync = driveSync;
        }
        /**
         * This callback and onReconnecting reach the controller even when the activity is gone.
         */
        @Override
        public void onDriveSuspended() {
            this.controller.onDriveSuspended();
        }

        @Override
        public void onDriveFailure(int uploadErrorCode, Exception exception) {

            Activity a = (Activity) this.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            this.controller.handleUploadError(uploadErrorCode, exception, a);
        }

        @Override
        public void onError(Exception exception) {

            Activity a = (Activity) this.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            this.controller.handleConnectionError(exception, a);
        }

        @Override
        public void onFileDownloaded(String data) {

            Activity a = (Activity) this.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            // The downloaded text is passed as is; parsing and storing it are up to
            // importDownloadedData.
            this.controller.importDownloadedData(data, a);

        }

        @Override
        public void onUploadResult(boolean result) {
            Activity a = (Activity) this.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            this.controller.handleUploadSuccess(result, a);

        }

        @Override
        public void onReconnecting() {
            this.controller.onReconnecting();
        }

        @Override
        public void onOperationFailed(int operation, Exception exception) {

            Activity a = (Activity) this.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            // The operation code is forwarded unchanged to handleDownloadError.
            this.controller.handleDownloadError(operation, exception, a);

        }

        @Override
        public void onDriveConnected() {
            Activity a = (Activity) this.activityRef.get();

            if (a == null || a.isFinishing()){
                return;
            }

            this.controller.onDriveConnected();

            // The file name comes from the same AppSettings call the export uses for its upload,
            // so import asks for the name export uploads under.
            this.driveSync.downloadFile(AppSettings.getInstance().getDataFileName(a));
        }
    }
