// Stand-in for the Play Billing Library's com.android.billingclient.api.BillingFlowParams (developer preview 1
// call shapes; not available here).
package com.android.billingclient.api;

public class BillingFlowParams {
    private final String sku;

    private BillingFlowParams(String sku) { this.sku = sku; }

    public String getSku() { return sku; }

    public static class Builder {
        private String sku;

        public Builder setSku(String sku) { this.sku = sku; return this; }
        // The stand-in sells in-app items only.
        public Builder setType(String type) { return this; }
        public BillingFlowParams build() { return new BillingFlowParams(sku); }
    }
}
