// Stand-in for the Play Billing Library's com.android.billingclient.api.Purchase (not available here).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;

    /**
     * Built from a bare SKU; the library's Purchase parses it from purchase JSON.
     */
    Purchase(String sku) { this.sku = sku; }

    public String getSku() { return sku; }

    @Override public String toString() { return "Purchase{sku=" + sku + "}"; }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() { return responseCode; }
        public List<Purchase> getPurchasesList() { return purchases; }
    }
}
