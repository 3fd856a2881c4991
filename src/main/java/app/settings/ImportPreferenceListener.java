/*
 * Click handler for the import preference: it records the clicked preference on the controller,
 * checks the coin balance and shows either a confirmation dialog or a no-coins message; the import
 * itself only starts from the dialog's positive button.
 */
package app.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;

import java.lang.ref.WeakReference;

import app.AnalyticsHelper;
import app.report.DialogHelper;
import jaldanor.studyTime.R;

/**
 * Pide confirmación antes de importar los datos desde Google Drive.
 * Si el usuario no tiene monedas se le explica cómo conseguirlas.
 */
class ImportPreferenceListener implements Preference.OnPreferenceClickListener {

    final SettingsController controller;
    final WeakReference activityRef;

    ImportPreferenceListener(SettingsController settingsController, WeakReference weakReference) {
        this.controller = settingsController;
        this.activityRef = weakReference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        Activity a = (Activity) this.activityRef.get();

        if (a == null || a.isFinishing()) {
            return false;
        }

        // Stored before the coin check, so it is set even when the user has no coins.
        this.controller.importPreference = preference;

        int i = CoinsManager.getInstance().getCoins();
        // Coins are only read here, not spent; a zero or negative balance takes the no-coins
        // branch.
        if (i > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(a);
            // Not cancelable, so back or an outside touch cannot close it; the user must pick
            // import or go back.
            builder.setMessage(a.getString(R.string.importDataAskingConfirmation)).setCancelable(false).setPositiveButton(R.string.importData, new ImportConfirmListener(this)).setNegativeButton(R.string.cameBack, new CancelDialogListener(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(a.getString(R.string.importData));
            alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.show();

        } else {
            DialogHelper.showMessageRes(R.string.noCoins, R.string.howGetCoins, a);
            AnalyticsHelper.logNoCoins("importingGDrive()", "importing_google_drive");
        }

        return true;
    }
}
