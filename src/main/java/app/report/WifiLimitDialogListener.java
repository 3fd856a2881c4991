package app.report;

import android.app.Activity;
import android.content.DialogInterface;

import app.AnalyticsHelper;
import app.InAppBillingManager;

final class WifiLimitDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;

    WifiLimitDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.logButtonPress("showNoMoreZonesAllowedMessage()", "wifi_zones_remove_limit");
        InAppBillingManager manager = InAppBillingManager.getInstance();
        // The product id must match the in-app item set up in the store. The result goes to
        // BraleLioUnlockCallback.
        manager.purchaseItem2(new BraleLioUnlockCallback(this), "example.time_worked.wifi_zones_unlimited", activity);
    }
}
