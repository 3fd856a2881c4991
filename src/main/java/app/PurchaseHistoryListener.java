/*
 * Passes the result of a successful purchase history query back to InAppBillingManager through the
 * setup listener's manager reference.
 */
package app;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

class PurchaseHistoryListener implements PurchaseHistoryResponseListener {
    final BillingSetupListener setupListener;

    PurchaseHistoryListener(BillingSetupListener setupListener) {
        super();
        this.setupListener = setupListener;
    }

    @Override public void onPurchaseHistoryResponse(Purchase.PurchasesResult purchasesHistoryResult) {
        // Any code other than 0 drops the result silently and leaves checked unchanged.
        if(purchasesHistoryResult.getResponseCode() == 0) {
            setupListener.manager.checkPurchasedItems2(purchasesHistoryResult.getPurchasesList());
        }
    }

}
