/*
 * Dialog button handler that starts the in-app purchase of the NFC unlock, logging the event first
 * and sending the result to NfcUnlockResultCallback, which reads this listener's activity.
 */
package app.report;

import android.app.Activity;
import android.content.DialogInterface;

import app.AnalyticsHelper;
import app.InAppBillingManager;

final class NfcLockedDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;

    NfcLockedDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.logNfcEvent("showNfcLockedDialog_1", "nfc_locked");
        InAppBillingManager manager = InAppBillingManager.getInstance();
        manager.purchaseItem2(new NfcUnlockResultCallback(this), "example.time_worked.nfc", activity);
    }
}
