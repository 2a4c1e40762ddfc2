// Stand-in for Play Billing's BillingClient: the Play Store's billing service can't be reached here.
// It connects at once, lists each requested product with a title and a price worked out from its id, and
// answers every billing flow UNPAID (USER_CANCELED, no purchase): no money is ever taken here, so nothing is
// ever bought. Only test code may make the store pay, by replacing BillingClient.store. The purchases the
// store holds stay until consumed. Every answer comes on the main looper, as from the real service.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** Decides the store's answer to a billing flow: the Purchase made, or null when nothing is paid. */
    public interface Store {
        Purchase pay(ProductDetails product);
    }

    /** Unpaid by default. TEST CODE ONLY may replace it (e.g. with one returning a PURCHASED Purchase). */
    public static Store store = product -> null;

    /** The purchases the store holds for this device (bought and not yet consumed). */
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>(owned);
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            int days = days(product.productId);
            String price = String.format(Locale.US, "$%.2f", (99 + days * 10) / 100.0);
            details.add(new ProductDetails(product.productId, "Premium, " + days + " days", price));
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** Days a product gives: the number ending its id, else the period its id names. */
    private static int days(String productId) {
        Matcher m = Pattern.compile("(\\d+)$").matcher(productId);
        if (m.find()) return Integer.parseInt(m.group(1));
        switch (productId.toLowerCase(Locale.US)) {
            case "month": return 30;
            case "halfyear": return 183;
            case "year": return 365;
        }
        return 1;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = store.pay(params.productDetailsParamsList.get(0).productDetails);
        if (purchase != null) owned.add(purchase);
        main.post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean found = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        int code = found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken));
    }
}
