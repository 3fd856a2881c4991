/*
 * Click handler for the export preference: with coins available it opens a new Drive connection
 * whose callbacks carry out the rest of the export, otherwise it explains how to get coins.
 */
package app.settings;

import android.app.Activity;
import android.preference.Preference;

import java.lang.ref.WeakReference;

import app.AnalyticsHelper;
import app.DriveSync;
import app.report.DialogHelper;
import jaldanor.studyTime.R;

class ExportPreferenceListener implements Preference.OnPreferenceClickListener {
    final SettingsController controller;
    final WeakReference activityRef;

    ExportPreferenceListener(SettingsController settingsController, WeakReference weakReference) {
        this.controller = settingsController;
        this.activityRef = weakReference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        Activity a = (Activity) this.activityRef.get();

        if (a == null || a.isFinishing()) {
            // Returning false leaves the click unhandled when there is no live activity to show
            // anything on.
            return false;
        }

        // The import listener writes this same controller field.
        this.controller.importPreference = preference;

        int i = CoinsManager.getInstance().getCoins();
        if (i > 0) {


            DriveSync driveSync = new DriveSync(a);

            // The listener is attached before connect so the connection callback, which starts the
            // XML write, has somewhere to go.
            driveSync.setListener(new ExportDriveCallback(this, driveSync));

            driveSync.connect(AppSettings.getInstance().getGoogleDriveAccount());

            AnalyticsHelper.logDriveEvent("::exportingGDrive()", "exporting_data");

        } else {
            DialogHelper.showMessageRes(R.string.noCoins, R.string.howGetCoins, a);
            AnalyticsHelper.logNoCoins("exportingGDrive()", "exporting_google_drive");
        }

        return true;
    }
}
