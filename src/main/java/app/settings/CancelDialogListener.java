/*
 * Negative-button handler for the import confirmation dialog built in ImportPreferenceListener; it
 * only cancels the dialog, so the import never starts and nothing else changes.
 */
package app.settings;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
        final ImportPreferenceListener preferenceListener;

        CancelDialogListener(ImportPreferenceListener importPreferenceListener) {
            this.preferenceListener = importPreferenceListener;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int usco) {
            dialogInterface.cancel();
        }
    }
