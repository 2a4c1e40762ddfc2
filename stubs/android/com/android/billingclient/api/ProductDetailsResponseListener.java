// Stand-in for Play Billing's ProductDetailsResponseListener (the billing service can't be reached here): gets the products listed.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
