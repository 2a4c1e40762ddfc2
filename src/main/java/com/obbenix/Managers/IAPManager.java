/*
 * Wraps the Google Play Billing client for one-time premium purchases. setupPurchases builds the
 * client and connects once. On a successful connection it replays owned purchases and fetches
 * details for the listed product ids into products, which getName, getPrice and purchase search by
 * id. purchase launches the billing flow, and results come back through the purchases-updated
 * listener; each item in the PURCHASED state is handed to the delegate on the UI thread. getDays
 * maps a store id to a day count. finishTransaction consumes a purchase so the same product can be
 * bought again. An activity indicator is shown while a query or flow is open and hidden when its
 * result arrives.
 */
package com.obbenix.Managers;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.obbenix.Activities.MainActivity;
import com.obbenix.MyApplication;
import com.obbenix.R;

import java.util.ArrayList;
import java.util.List;

public class IAPManager {

    /**
     * Singleton instance; shared() creates it on first call without locking.
     */
    private static IAPManager instance;
    /**
     * Receives completed purchases. While it is null, completedPremiumDays drops them without
     * calling anything.
     */
    public IAPManagerDelegate delegate;
    private BillingClient mBillingClient;
    /**
     * True after a successful billing connection and false after a failed one; the disconnect
     * callback leaves it unchanged.
     */
    public boolean access = false;
    /**
     * Set before connecting, so the client is built and connected at most once per process, even
     * when that connection fails.
     */
    private boolean isSetupDone = false;
    private ActivityIndicatorManager activityIndicator = new ActivityIndicatorManager(null);
    /**
     * Product details from getProducts. The list is only appended to, never cleared, and stays
     * empty until the query answers. Until then, lookups return "..." and purchase reports the
     * product as not found.
     */
    private List<ProductDetails> products = new ArrayList<>();

    public interface IAPManagerDelegate {
        void purchaseCompleted(Purchase purchase);
    }

    /**
     * Maps each product enum constant to the store product id used in queries and lookups.
     */
    public static class IAPProduct {

        public enum Identifier {
            premiumDays30, premiumDays60, premiumDays90, premiumDays120, premiumDays150, premiumDays180,
            premiumDaysMega10, premiumDaysMega20, premiumDaysMega30, premiumDaysMega40, premiumDaysMega50, premiumDaysMega60,
            premiumWeek, premiumMonth, premiumHalfYear, premiumYear
        }

        /**
         * Each of the 16 enum constants has a case, so the empty initial value is not returned for
         * a non-null id.
         */
        public static String value(Identifier id) {
            String value = "";
            switch (id) {

                case premiumDays30: value = "wg365_d_30"; break;
                case premiumDays60: value = "wg365_d_60"; break;
                case premiumDays90: value = "wg365_d_90"; break;
                case premiumDays120: value = "wg365_d_120"; break;
                case premiumDays150: value = "wg365_d_150"; break;
                case premiumDays180: value = "wg365_d_180"; break;

                case premiumDaysMega10: value = "walk_with_god_premium_d_10"; break;
                case premiumDaysMega20: value = "walk_with_god_premium_d_20"; break;
                case premiumDaysMega30: value = "walk_with_god_premium_d_30"; break;
                case premiumDaysMega40: value = "walk_with_god_premium_d_40"; break;
                case premiumDaysMega50: value = "walk_with_god_premium_d_50"; break;
                case premiumDaysMega60: value = "walk_with_god_premium_d_60"; break;

                case premiumWeek: value = "days7"; break;
                case premiumMonth: value = "month"; break;
                case premiumHalfYear: value = "halfyear"; break;
                case premiumYear: value = "year"; break;
            }
            return value;
        }
    }

    /**
     * Must run before purchase, finishTransaction or any query, because mBillingClient stays null
     * until this method builds it.
     */
    public void setupPurchases() {
        if (isSetupDone) return;
        isSetupDone = true;
        mBillingClient = BillingClient.newBuilder(MyApplication.context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // A non-OK result, such as a cancel or an error, or a null list goes to
                        // purchaseFailed. That method hides the indicator and consumes any
                        // purchases it receives.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            payComplete(purchases);
                        }
                        else {
                            purchaseFailed(purchases);
                        }
                    }
                }).enablePendingPurchases().build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On OK, owned purchases are queried before product details are requested, so a
                // purchase still unconsumed from an earlier session reaches the delegate again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    access = true;
                    getUnfinishedTransactions();
                    getProducts();
                }
                else {
                    access = false;
                }
            }
            @Override
            public void onBillingServiceDisconnected() { }
        });
    }

    public static IAPManager shared() {
        if (instance == null) instance = new IAPManager();
        return instance;
    }

    private IAPManager() { }

    /**
     * Linear search of products by store id. Returns the store title, or "..." before details have
     * loaded or when the id was not returned.
     */
    public String getName(IAPProduct.Identifier identifier) {
        for (ProductDetails product : products) {
            if (TextUtils.equals(product.getProductId(), IAPProduct.value(identifier))) {
                return product.getTitle();
            }
        }
        return "...";
    }

    /**
     * Same lookup as getName, but returns the one-time offer's price already formatted by the
     * store.
     */
    public String getPrice(IAPProduct.Identifier identifier) {
        for (ProductDetails product : products) {
            if (TextUtils.equals(product.getProductId(), IAPProduct.value(identifier))) {
                return product.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
        }
        return "...";
    }

    /**
     * Shows the indicator and launches the billing flow for the matching product. The indicator
     * stays up until the purchases listener reaches payComplete or purchaseFailed. If products has
     * no entry for the id, the indicator is hidden again and a toast says the purchase was not
     * found.
     */
    public void purchase(IAPProduct.Identifier identifier) {
        activityIndicator.show();
        boolean is_not_found = true;
        for (ProductDetails product : products) {
            if (TextUtils.equals(product.getProductId(), IAPProduct.value(identifier))) {
                is_not_found = false;
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        ImmutableList.from(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(product)
                                        .build()
                        );
                BillingFlowParams billingFlowParams =
                        BillingFlowParams
                                .newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();
                mBillingClient.launchBillingFlow(MyApplication.activity, billingFlowParams);
            }
        }

        if (is_not_found) {
            activityIndicator.hide();
            Toast.makeText(MyApplication.context, R.string.purchase_not_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Public entry point for consuming a purchase; it hands the purchase straight to
     * verifyConsumablePurchase.
     */
    public void finishTransaction(Purchase purchase) {
        verifyConsumablePurchase(purchase);
    }

    /**
     * Maps a store id to a number of premium days. For example, "month" returns 30 + 2 = 32,
     * "days7" returns 8, both "halfYear" and "halfyear" give 183, and "year" gives 366. Any other
     * id, including the wg365_d_ and walk_with_god_premium_d_ ids, falls through and returns 1.
     */
    public Integer getDays(String productId) {
        switch (productId) {
            case "days7": return 7 + 1;
            case "month": return 30 + 2;
            case "halfYear":
            case "halfyear": return 183;
            case "year": return 366;
        }
        return 1;
    }

    /**
     * Queries owned in-app purchases and passes them to payComplete whatever the result code.
     * payComplete then hides the indicator shown here.
     */
    private void getUnfinishedTransactions() {
        activityIndicator.show();
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        payComplete(purchases);
                    }
                }
        );
    }

    /**
     * Builds one details query covering 15 in-app product ids, each created from IAPProduct.value.
     */
    private void getProducts() {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.from(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDays30))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDays60))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDays90))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDays120))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDays150))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDays180))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),

                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDaysMega10))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDaysMega20))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDaysMega30))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDaysMega40))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumDaysMega50))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),

                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumWeek))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumMonth))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumHalfYear))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build(),
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(IAPProduct.value(IAPProduct.Identifier.premiumYear))
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()
                                )
                        )
                        .build();

        // On OK, every returned detail is appended to products. On any other code nothing is
        // stored and the code is logged.
        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (productDetailsList != null) {
                        for (ProductDetails product : productDetailsList) {
                            products.add(product);
                        }
                    }
                }
                else {
                    Log.d("~~~", "Purchase No Products: " + billingResult.getResponseCode());
                }
            }
        };

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * Handles a non-OK update or a null list: it hides the indicator and consumes any purchases
     * passed in, without notifying the delegate.
     */
    private void purchaseFailed(List<Purchase> purchases) {
        activityIndicator.hide();
        if (purchases == null) return;
        for (Purchase purchase : purchases) {
            finishTransaction(purchase);
        }
    }

    /**
     * Hides the indicator, then forwards only purchases in the PURCHASED state. Pending or
     * unspecified ones are skipped here and are neither consumed nor reported.
     */
    private void payComplete(List<Purchase> purchases) {
        activityIndicator.hide();
        if (purchases == null) return;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            completedPremiumDays(purchase);
        }
    }

    /**
     * Posts the delegate call to the UI thread through MyApplication.context. The cast throws
     * ClassCastException unless that context is a MainActivity.
     */
    private void completedPremiumDays(Purchase purchase) {
        if (delegate != null) {
            ((MainActivity)MyApplication.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.purchaseCompleted(purchase);
                }
            });
        }
    }

    /**
     * Consumes the purchase by its token. The result is only logged when it is OK, and a failed
     * consume is not retried here.
     */
    private void verifyConsumablePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i("~~~verifyConsumable", "OK");
                }
            }
        };
        mBillingClient.consumeAsync(consumeParams, listener);
    }
}
