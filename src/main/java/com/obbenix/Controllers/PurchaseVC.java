/*
 * Screen base that receives store purchase results from IAPManager while it is resumed and turns
 * each completed purchase into premium access. For an authorized user it refreshes the token if
 * needed, registers the purchase's first product with the server, saves the reply and then
 * finishes the transaction. Without authorization it records offline premium days locally,
 * finishes at once and reports the product to the server without waiting for an answer. Both of
 * those finishing steps go through purchaseFinish, which shows the success popup and posts a
 * purchaseSuccess notification.
 */
package com.obbenix.Controllers;

import com.android.billingclient.api.Purchase;
import com.obbenix.Managers.IAPManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Models.PremiumOfflineDaysModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.ServerAPI.Dto.PurchaseDto;
import com.obbenix.ServerAPI.Dto.SuccessDto;
import com.obbenix.ServerAPI.Requesters.PurchaseOfflineRequester;
import com.obbenix.ServerAPI.Requesters.PurchaseRequester;
import com.obbenix.Services.NotificationCenter;
import com.obbenix.Utils.Utils;
import com.obbenix.Views.PurchaseSuccessPopup;

import retrofit2.Call;

public class PurchaseVC extends BaseVC implements IAPManager.IAPManagerDelegate {

    @Override
    public void onResume() {
        super.onResume();

        IAPManager.shared().delegate = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A purchase may end while this screen is paused, so the delegate is let go only here.
        if (IAPManager.shared().delegate == this) {
            // Clears the delegate only when it is still this screen, so a screen that registered
            // itself since then stays registered.
            IAPManager.shared().delegate = null;
        }
    }

    private void purchaseFinish(Purchase purchase, boolean online) {
        IAPManager.shared().finishTransaction(purchase);

        PurchaseSuccessPopup.present(online);

        // Other listeners learn of the purchase through this notification, which carries no
        // payload.
        NotificationCenter.postNotification(MyApplication.context,
                NotificationCenter.NotificationType.purchaseSuccess,
                null);
    }

    @Override
    public void purchaseCompleted(final Purchase purchase) {
        if (CommonModel.shared().authorized()) {
            this.checkToken(new BaseDelegate.Completion() {

                @Override
                public void completion() {
                    // Only the first product id of the purchase is sent to the server.
                    new PurchaseRequester(purchase.getProducts().get(0)) {

                        @Override
                        public void success(PurchaseDto purchaseResponse) {
                            FirebaseModel.shared().sendAnalytics(PurchaseVC.this.getContext(),"w_purchase_completed_online", null);

                            PremiumModel.shared().savePurchase(purchaseResponse);
                            purchaseFinish(purchase, true);
                        }

                        @Override
                        public void failure(String message) {
                            // On failure the transaction is not finished and no success popup
                            // appears; only the base failure handling runs.
                            super.failure(message);
                        }

                        @Override
                        public void completionTask(Call call) {
                            tasksId.add(call);
                        }
                    }.doRequest();
                }
            });
        } else {
            FirebaseModel.shared().sendAnalytics(getContext(),"w_purchase_completed_offline", null);

            // The product's day count and the current date are stored together with the product id
            // before the purchase is finished.
            int days = IAPManager.shared().getDays(purchase.getProducts().get(0));
            PremiumOfflineDaysModel.shared().addNew(Utils.shared().getCurrentDate(), days, purchase.getProducts().get(0), true);
            purchaseFinish(purchase, false);

            // The server report goes out after local premium has already been granted. Its success
            // reply is ignored, and because the call is not added to tasksId, onPause does not
            // cancel it.
            new PurchaseOfflineRequester(purchase.getProducts().get(0)) {

                @Override
                public void success(SuccessDto data) {

                }
            }.doRequest();
        }
    }
}
