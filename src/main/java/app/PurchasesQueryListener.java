package app;

import java.util.List;

class PurchasesQueryListener implements b.a.a.a.l {
    final InAppBillingManager manager;

    PurchasesQueryListener(InAppBillingManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * State is updated only for code 0 with a non-null list; any other result is dropped without a
     * log.
     */
    @Override public void a(int responseCode, List<b.a.a.a.j_2> purchases) {
        if (responseCode == 0
                && purchases != null) {
            manager.checkPurchasedItems2(purchases);
        }
    }

}
