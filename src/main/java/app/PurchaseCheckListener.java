/*
 * Receives purchase updates for a purchase started by purchaseItem2. It records any returned
 * purchases in InAppBillingManager and reports success or failure to the caller's callback.
 */
package app;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

class PurchaseCheckListener implements PurchasesUpdatedListener {
    final InAppBillingManager manager;
    final InAppBillingManager.PurchaseCallback callback;

    PurchaseCheckListener(InAppBillingManager manager, InAppBillingManager.PurchaseCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    @Override public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Success needs response code 0 and a non-null list. Any other code, or code 0 without a
        // list, reports failure.
        if(responseCode == 0
                && purchases != null) {
            manager.checkPurchasedItems2(purchases);
            callback.onPurchaseSucceeded();
        } else {
            callback.onPurchaseFailed();
        }
    }

}
