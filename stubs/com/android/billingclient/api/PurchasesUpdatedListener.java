// Stand-in for the Play Billing Library's com.android.billingclient.api.PurchasesUpdatedListener (not available here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
