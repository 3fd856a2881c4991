/*
 * Handles the billing client's connection result for the entitlement check. On success it asks for
 * the in-app purchase history, which PurchaseHistoryListener hands back to InAppBillingManager. On
 * failure it logs and reports an analytics event.
 */
package app;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;

class BillingSetupListener implements BillingClientStateListener {
    final InAppBillingManager manager;
    final BillingClient billingClient;

    BillingSetupListener(InAppBillingManager manager, BillingClient billingClient) {
        super();
        this.manager = manager;
        this.billingClient = billingClient;
    }

    @Override public void onBillingServiceDisconnected() { Log.d("InAppBillingManager", "checkPurchasedItemsAsync() onBillingServiceDisconnected"); }

    @Override public void onBillingSetupFinished(int responseCode) {

        // Response code 0 is the billing library's OK code. Any other value ends the check without
        // a history query.
        if(responseCode == 0) {
            Log.d("InAppBillingManager", "checkPurchasedItemsAsync() responseCode OK");

            billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryListener(this));
        } else {
            Log.d("InAppBillingManager", "checkPurchasedItemsAsync() responseCode NOT ok");
            AnalyticsHelper.logInAppEvent("onBillingSetupFinished", "billing_code_error");
        }
    }

}
