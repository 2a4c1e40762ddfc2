// Stand-in for Play Billing's ConsumeResponseListener (the billing service can't be reached here): gets the answer to a consume.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
