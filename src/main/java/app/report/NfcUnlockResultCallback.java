/*
 * Purchase result handler for the NFC unlock: on success it sets the NFC allowance to 365 days,
 * and in both cases it shows a long toast in the owner listener's activity and logs an NFC event
 * and the purchase outcome.
 */
package app.report;

import android.widget.Toast;

import app.settings.AppSettings;
import app.AnalyticsHelper;
import app.InAppBillingManager;
import jaldanor.studyTime.R;

class NfcUnlockResultCallback implements InAppBillingManager.PurchaseCallback {
    final NfcLockedDialogListener owner;

    NfcUnlockResultCallback(NfcLockedDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPurchaseSucceeded() {
        // NFC unlocked for 1 year
        AppSettings.getInstance().setNfcEnableDays(365);
        Toast.makeText(owner.activity, R.string.nfc_unlocked_ok, Toast.LENGTH_LONG).show();
        AnalyticsHelper.logNfcEvent("showNfcLockedDialog_2", "nfc_unlocked_ok");
        AnalyticsHelper.logPurchase("nfc", true);
    }

    @Override
    public void onPurchaseFailed() {
        Toast.makeText(owner.activity, R.string.nfc_unlocked_error, Toast.LENGTH_LONG).show();
        AnalyticsHelper.logNfcEvent("showNfcLockedDialog_2", "nfc_unlocked_error");
        AnalyticsHelper.logPurchase("nfc", false);
    }
}
