/*
 * Positive-button handler of the import confirmation dialog; it passes the activity's weak
 * reference to SettingsController.confirmImportData and does not look at which button fired.
 */
package app.settings;

import android.content.DialogInterface;

class ImportConfirmListener implements android.content.DialogInterface.OnClickListener {
        final ImportPreferenceListener preferenceListener;

        ImportConfirmListener(ImportPreferenceListener importPreferenceListener) {
            this.preferenceListener = importPreferenceListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.preferenceListener.controller.confirmImportData(this.preferenceListener.activityRef);
        }
    }
