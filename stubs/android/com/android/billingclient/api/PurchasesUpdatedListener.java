// Stand-in for Play Billing's PurchasesUpdatedListener (the billing service can't be reached here): gets the answer to a billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
