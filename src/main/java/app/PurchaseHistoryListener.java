package app;

class PurchaseHistoryListener implements b.a.a.a.k_2 {
    final BillingSetupListener setupListener;

    PurchaseHistoryListener(BillingSetupListener setupListener) {
        super();
        this.setupListener = setupListener;
    }

    /**
     * Only result code 0 is passed on; any other code is dropped without a log.
     */
    @Override public void a(b.a.a.a.j_2.a_2 purchasesHistoryResult) {
        if(purchasesHistoryResult.b() == 0) {
            setupListener.manager.checkPurchasedItems2(purchasesHistoryResult.a());
        }
    }

}
