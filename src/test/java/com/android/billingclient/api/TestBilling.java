package com.android.billingclient.api;

/** Test helper: makes the billing stand-in answer paid for the given SKUs (tests only). */
public final class TestBilling {
    private TestBilling() {
    }

    public static void pay(String... skus) {
        java.util.Collections.addAll(BillingClient.paidSkus, skus);
    }

    public static void unpaid() {
        BillingClient.paidSkus.clear();
    }
}
