/*
 * Positive-button handler of the battery warning dialog: turns the reminder setting off, so later
 * calls to startWifiService skip that dialog.
 */
package app.bralelio.ui;

import android.content.DialogInterface;

import app.settings.AppSettings;

class DisableBatteryReminderListener implements DialogInterface.OnClickListener {
    final BraleLioPresenter presenter;

    DisableBatteryReminderListener(BraleLioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSettings.getInstance().setRemindWifiBatteryLeak(false);
    }
}
