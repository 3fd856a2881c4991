package app;

import android.app.Activity;
import android.util.Log;

class PurchaseSetupListener implements b.a.a.a.h_2  {
    final InAppBillingManager manager;
    final String productId;
    final b.a.a.a.c_2 billingClient;
    final Activity activity;

    PurchaseSetupListener(InAppBillingManager manager, String productId, b.a.a.a.c_2 billingClient, Activity activity) {
        super();
        this.manager = manager;
        this.productId = productId;
        this.billingClient = billingClient;
        this.activity = activity;
    }

    @Override public void a() { Log.d("InAppBillingManager", "purchaseItem() onBillingServiceDisconnected"); }

    /**
     * The purchase flow starts only after setup returns 0, and the product is launched as an
     * "inapp" item. On any other code, or on a disconnect, the PurchaseCallback is never called,
     * so the caller gets neither a success nor a failure notice.
     */
    @Override public void a(int responseCode) {
        if(responseCode == 0) {
            Log.d("InAppBillingManager", "purchaseItem() responseCode OK");

            b.a.a.a.i_2.a_2 flowParmsBuilder = new b.a.a.a.i_2.a_2();
            flowParmsBuilder.a(productId);
            flowParmsBuilder.b("inapp");
            b.a.a.a.i_2 flowParms = flowParmsBuilder.a();

            billingClient.a(activity, flowParms);
        } else {
            Log.d("InAppBillingManager", "purchaseItem() responseCode NOT ok");
            AnalyticsHelper.logInAppEvent("onBillingSetupFinished", "purchased_code_error");
        }
    }

}
