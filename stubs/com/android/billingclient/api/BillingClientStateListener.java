// Stand-in for the Play Billing Library's com.android.billingclient.api.BillingClientStateListener (not available here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
    void onBillingServiceDisconnected();
}
