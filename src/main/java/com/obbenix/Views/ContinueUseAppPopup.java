/*
 * Builds a premium upsell overlay with a randomly chosen color scheme and picture, and adds it to
 * the window only when the stored show date has been reached and premium is not active. The buy
 * button reports an event, asks the delegate to buy the weekly product and closes. The free button
 * passes today's date to PremiumModel to update the stored show date, closes the overlay and opens
 * ContinueUseAppFreePopup. The view and click handlers are always built, but the handlers can only
 * fire when the overlay was added.
 */
package com.obbenix.Views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obbenix.Managers.IAPManager;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.Protocols.ContinueUseAppPopupDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

public class ContinueUseAppPopup {

    public static void present(ContinueUseAppPopupDelegate delegate) {


        View viewReporter;

        viewReporter = LayoutInflater.from(MyApplication.context)
                .inflate(R.layout.v_continue_use_app_popup, null);

        LinearLayout containerView = viewReporter.findViewById(R.id.containerView);

        LinearLayout windowView = viewReporter.findViewById(R.id.windowView);

        Button buyButton = viewReporter.findViewById(R.id.buyButton);
        Button freeButton = viewReporter.findViewById(R.id.freeButton);

        ImageView imageView = viewReporter.findViewById(R.id.imageView);

        ScrollView scrollView = viewReporter.findViewById(R.id.scrollView);


        // The label is the localized buy_for text, a space, then the price IAPManager reports for
        // premiumWeek; for example, a price of 4.99 gives "<buy_for> 4.99".
        buyButton.setText(MyApplication.context.getResources().getString(R.string.buy_for) + " " + IAPManager.shared().getPrice(IAPManager.IAPProduct.Identifier.premiumWeek));

        UI.viewStyle(windowView, R.color.white, 16f);


        int buyButtonColor;
        int freeButtonColor;
        int image;

        // Results 1, 2 and 3 pick the alternate schemes, and any other result, including 0, falls
        // to default. Cases 2 and 3 share colors and differ only in the image.
        int rand = Utils.shared().getRandomFrom0(3);
        switch (rand) {
            case 1:
                buyButtonColor = R.color.cFD7461;
                freeButtonColor = R.color.c395A64;
                image = R.mipmap.continue_use_app_2;
                break;
            case 2:
                buyButtonColor = R.color.cD16CCA;
                freeButtonColor = R.color.c395A63;
                image = R.mipmap.continue_use_app_3;
                break;
            case 3:
                buyButtonColor = R.color.cD16CCA;
                freeButtonColor = R.color.c395A63;
                image = R.mipmap.continue_use_app_4;
                break;
            default:
                buyButtonColor = R.color.cFF5D83;
                freeButtonColor = R.color.cFFA743;
                image = R.mipmap.continue_use_app_1;
                break;
        }

        UI.buttonStyle(buyButton, buyButtonColor, R.color.white, 16f);
        UI.buttonStyle(freeButton, freeButtonColor, R.color.white, 16f);

        imageView.setImageResource(image);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        WindowManager wm = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);

        // Both conditions are required: compareDate of today against PremiumModel's stored date
        // must be 0 or more, and premium must be inactive. Otherwise nothing is added and the
        // buttons can never be tapped.
        if (Utils.shared().compareDate(Utils.shared().getCurrentDate(), PremiumModel.shared().showContinueUseAppPopupOnDate()) >= 0 && !PremiumModel.shared().isPremiumActive()) {
            wm.addView(viewReporter, params);


            new Handler().postDelayed(new Runnable() {
                public void run() {
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }, 1000);

            Utils.shared().checkInternetConnection();


            FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_continue_use_app_showed", null);
        }


        UI.click(buyButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_continue_use_app_tap_buy", null);

                // The delegate is captured here and must be non-null when buy is tapped;
                // purchaseWeek runs before the overlay is removed.
                delegate.purchaseWeek();
                wm.removeView(viewReporter);
            }
        }, true);

        UI.click(freeButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_continue_use_app_tap_free", null);

                // Updates, from today's date, the stored date that the show check above compares
                // against.
                PremiumModel.shared().addDaysToShowContinueUseAppPopupOnDate(Utils.shared().getCurrentDate());

                wm.removeView(viewReporter);
                // The free popup opens only after this one is removed, so the two are never on
                // screen together.
                ContinueUseAppFreePopup.present();
            }
        }, true);
    }
}
