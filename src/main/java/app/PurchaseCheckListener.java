package app;

import java.util.List;

class PurchaseCheckListener implements b.a.a.a.l {
    final InAppBillingManager manager;
    final InAppBillingManager.PurchaseCallback callback;

    PurchaseCheckListener(InAppBillingManager manager, InAppBillingManager.PurchaseCallback callback) {
        super();
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * Success requires code 0 and a non-null list, and state is updated before the callback. Every
     * other outcome calls onPurchaseFailed.
     */
    @Override public void a(int responseCode, List<b.a.a.a.j_2> purchases) {
        if(responseCode == 0
                && purchases != null) {
            manager.checkPurchasedItems2(purchases);
            callback.onPurchaseSucceeded();
        } else {
            callback.onPurchaseFailed();
        }
    }

}
