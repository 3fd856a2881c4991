package app;

import android.util.Log;

class BillingSetupListener implements b.a.a.a.h_2 {
    final InAppBillingManager manager;
    final b.a.a.a.c_2 billingClient;

    BillingSetupListener(InAppBillingManager manager, b.a.a.a.c_2 billingClient) {
        super();
        this.manager = manager;
        this.billingClient = billingClient;
    }

    @Override public void a() { Log.d("InAppBillingManager", "checkPurchasedItemsAsync() onBillingServiceDisconnected"); }

    /**
     * On code 0, purchase history for "inapp" items is requested. Other codes are logged and
     * reported to analytics. A disconnect is only logged and never retried.
     */
    @Override public void a(int responseCode) {

        if(responseCode == 0) {
            Log.d("InAppBillingManager", "checkPurchasedItemsAsync() responseCode OK");

            billingClient.a("inapp", new PurchaseHistoryListener(this));
        } else {
            Log.d("InAppBillingManager", "checkPurchasedItemsAsync() responseCode NOT ok");
            AnalyticsHelper.logInAppEvent("onBillingSetupFinished", "billing_code_error");
        }
    }

}
