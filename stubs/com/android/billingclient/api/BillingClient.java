// Stand-in for the Play Billing Library's com.android.billingclient.api.BillingClient (developer preview 1 call
// shapes; not available here). It answers unpaid: setup succeeds, the purchase history is empty and a purchase
// flow ends as cancelled by the user. Only test code may list paid SKUs in the package-private paidSkus.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    /** SKUs that count as bought. Empty; set by tests only. */
    static final Set<String> paidSkus = new LinkedHashSet<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(OK));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        main.post(() -> historyListener.onPurchaseHistoryResponse(new Purchase.PurchasesResult(OK, owned())));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid = paidSkus.contains(params.getSku());
        List<Purchase> bought = new ArrayList<>();
        if (paid) bought.add(new Purchase(params.getSku()));
        main.post(() -> listener.onPurchasesUpdated(paid ? OK : USER_CANCELED, paid ? bought : null));
        return OK;
    }

    private static List<Purchase> owned() {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : paidSkus) purchases.add(new Purchase(sku));
        return purchases;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder(Context context) {}

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }
}
