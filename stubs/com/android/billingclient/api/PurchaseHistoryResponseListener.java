// Stand-in for the Play Billing Library's com.android.billingclient.api.PurchaseHistoryResponseListener
// (developer preview 1 shape; not available here).
package com.android.billingclient.api;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(Purchase.PurchasesResult result);
}
