/*
 * Grants in-app purchase entitlements from Google Play Billing results. checkPurchasedItemsAsync2
 * and purchaseItem2 each build and connect a new BillingClient. The setup listener then either
 * queries the purchase history or launches the purchase flow, and the resulting purchase lists
 * come back through the listener classes into checkPurchasedItems2. That method maps known product
 * ids to app settings: it removes ads, raises a limit to 20 or enables NFC for 99999 days.
 */
package app;

import android.app.Activity;
import android.util.Log;

import app.report.AdsController;
import app.settings.AppSettings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InAppBillingManager {
    private static InAppBillingManager instance = null;
    private final String TAG = "InAppBillingManager";

    /**
     * Set to true by the first processed purchase list and never reset.
     */
    private boolean checked = false;

    private InAppBillingManager() {
    }


    public static InAppBillingManager getInstance()
    {
        if(instance == null) {
            instance = new InAppBillingManager();
        }
        return instance;
    }


    /**
     * Collects the product ids into a set, so duplicate purchases of one product apply its effect
     * only once per call. Each recognised product is then applied in turn. Unknown ids are
     * ignored, and an empty list only sets checked.
     */
    void checkPurchasedItems2(List<Purchase> purchases)
    {
        Log.d(TAG, "checkPurchasedItems()");
        checked = true;


        Set<String> skus = new HashSet<>();
        for(Purchase purchase: purchases) {
            skus.add(purchase.getSku());
        }

        // Check if ads was purchased
        if (skus.contains("example.time_worked.no_ads")) {
            Log.d(TAG, "onQueryInventoryFinished():ITEM_SKU_NO_ADS purchased: " + purchases);
            // 99999 days is about 274 years, so in effect the ads are removed permanently.
            AdsController.removeAdsForDays(99999);
        }

        if (skus.contains("example.time_worked.wifi_zones_unlimited")) {
            Log.d(TAG, "onQueryInventoryFinished():ITEM_SKU_WIFI_ZONES_NO_LIMITED purchased: " + purchases);
            AppSettings.getInstance().setNumBraleLioLimit(20);
        }

        if(skus.contains("example.time_worked.nfc")) {
            Log.d(TAG, "onQueryInventoryFinished():ITEM_SKU_NFC purchased: " + purchases);
            AppSettings.getInstance().setNfcEnableDays(99999);
        }
    }

    /**
     * Starts an asynchronous entitlement check in which both the client's purchases-updated
     * listener and its setup listener feed checkPurchasedItems2. Exceptions while building or
     * connecting are logged and reported to analytics rather than thrown.
     */
    public void checkPurchasedItemsAsync2(Activity activity) {
        try {
            BillingClient.Builder purchasesUpdatedListener = new BillingClient.Builder(activity);
            purchasesUpdatedListener.setListener(new PurchasesQueryListener(this));
            final BillingClient billingClient = purchasesUpdatedListener.build();

            billingClient.startConnection(new BillingSetupListener(this, billingClient));

        } catch (Exception e) {
            Log.e(TAG, "checkPurchasedItemsAsync() Error: " + e);
            AnalyticsHelper.logInAppEvent("checkPurchasedItemsAsync_catch", "exception " + e.getMessage());
            AnalyticsHelper.logException("checkPurchasedItemsAsync", e);
        }
    }


    /**
     * Returns at once without calling callback when activity is null. Otherwise it connects a new
     * client whose setup listener launches the purchase for productId, and the outcome reaches
     * callback through PurchaseCheckListener. If the connection setup fails or an exception is
     * caught here, callback is never called.
     */
    public void purchaseItem2(final PurchaseCallback callback, final String productId, final Activity activity) {
        if(activity == null) {
            Log.w(TAG, "purchaseItem() activity is null");
            return;
        }

        try {
            BillingClient.Builder purchasesUpdatedListener = new BillingClient.Builder(activity);
            purchasesUpdatedListener.setListener(new PurchaseCheckListener(this, callback));
            final BillingClient billingClient = purchasesUpdatedListener.build();

            billingClient.startConnection(new PurchaseSetupListener(this, productId, billingClient, activity));

        } catch (Exception e) {
            Log.e(TAG, "checkPurchasedItemsAsync() Error: " + e);
            AnalyticsHelper.logInAppEvent("checkPurchasedItemsAsync_catch", "exception " + e.getMessage());
            AnalyticsHelper.logException("purchaseItem", e);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Reports the outcome of purchaseItem2: success means an update came back with code 0 and a
     * list, and any other update counts as failure.
     */
    public interface PurchaseCallback {
        void onPurchaseSucceeded();
        void onPurchaseFailed();
    }
}
