// Stand-in for Play Billing's BillingClientStateListener (the billing service can't be reached here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
