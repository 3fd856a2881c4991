/*
 * Purchase result handler for the wifi zones unlock started by WifiLimitDialogListener: on success
 * it raises the stored limit to 20, and in both cases it shows a long toast in the owner's
 * activity and logs the purchase outcome.
 */
package app.report;

import android.widget.Toast;

import app.settings.AppSettings;
import app.AnalyticsHelper;
import app.InAppBillingManager;
import jaldanor.studyTime.R;

class BraleLioUnlockCallback implements InAppBillingManager.PurchaseCallback {
    final WifiLimitDialogListener owner;

    BraleLioUnlockCallback(WifiLimitDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPurchaseSucceeded() {
        // Unlock wifi zones feature for current user
        AppSettings.getInstance().setNumBraleLioLimit(20);
        Toast.makeText(owner.activity, R.string.wifi_zones_limitation_removed, Toast.LENGTH_LONG).show();
        AnalyticsHelper.logPurchase("wifi_zones", true);
    }

    @Override
    public void onPurchaseFailed() {
        Toast.makeText(owner.activity, R.string.remove_wifi_zones_error, Toast.LENGTH_LONG).show();
        AnalyticsHelper.logPurchase("wifi_zones", false);
    }
}
