/*
 * Passes purchase updates from the entitlement-check client to checkPurchasedItems2. Results with
 * a non-zero code or no list are ignored.
 */
package app;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

class PurchasesQueryListener implements PurchasesUpdatedListener {
    final InAppBillingManager manager;

    PurchasesQueryListener(InAppBillingManager manager) {
        super();
        this.manager = manager;
    }

    @Override public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == 0
                && purchases != null) {
            manager.checkPurchasedItems2(purchases);
        }
    }

}
