/*
 * Connection listener for purchaseItem2. Once the billing client is connected, it launches Google
 * Play's purchase screen for one in-app product in the given activity. On a failed connection it
 * logs and reports an analytics event instead.
 */
package app;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;

class PurchaseSetupListener implements BillingClientStateListener  {
    final InAppBillingManager manager;
    final String productId;
    final BillingClient billingClient;
    final Activity activity;

    PurchaseSetupListener(InAppBillingManager manager, String productId, BillingClient billingClient, Activity activity) {
        super();
        this.manager = manager;
        this.productId = productId;
        this.billingClient = billingClient;
        this.activity = activity;
    }

    @Override public void onBillingServiceDisconnected() { Log.d("InAppBillingManager", "purchaseItem() onBillingServiceDisconnected"); }

    @Override public void onBillingSetupFinished(int responseCode) {
        // Only response code 0 launches the flow. Any other code ends here, and the purchase
        // callback is never called.
        if(responseCode == 0) {
            Log.d("InAppBillingManager", "purchaseItem() responseCode OK");

            BillingFlowParams.Builder flowParmsBuilder = new BillingFlowParams.Builder();
            flowParmsBuilder.setSku(productId);
            // "inapp" marks a one-time product, as opposed to a subscription.
            flowParmsBuilder.setType("inapp");
            BillingFlowParams flowParms = flowParmsBuilder.build();

            // The purchase result arrives later in the client's PurchasesUpdatedListener,
            // PurchaseCheckListener, not through this call's return value, which is ignored.
            billingClient.launchBillingFlow(activity, flowParms);
        } else {
            Log.d("InAppBillingManager", "purchaseItem() responseCode NOT ok");
            AnalyticsHelper.logInAppEvent("onBillingSetupFinished", "purchased_code_error");
        }
    }

}
