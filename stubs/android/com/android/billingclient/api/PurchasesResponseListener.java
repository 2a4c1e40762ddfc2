// Stand-in for Play Billing's PurchasesResponseListener (the billing service can't be reached here): gets the purchases the store holds.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
