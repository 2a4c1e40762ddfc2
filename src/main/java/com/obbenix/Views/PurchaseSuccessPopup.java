/*
 * Shows a one-button overlay for a successful purchase and logs that it was shown. Tapping the
 * button removes it. When the purchase was not online, the login-for-saving-purchases popup
 * follows, after this one is gone.
 */
package com.obbenix.Views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbenix.Models.FirebaseModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;

public class PurchaseSuccessPopup {

    public static void present(final boolean isPurchaseOnline) {

        final View viewReporter = LayoutInflater.from(MyApplication.context).inflate(R.layout.v_purchase_success_popup, null);
        LinearLayout windowLayout = viewReporter.findViewById(R.id.windowView);
        Button actionButton = viewReporter.findViewById(R.id.actionButton);

        UI.viewStyle(windowLayout, R.color.white, 16.0f);

        // Full screen, non-focusable and transparent, like the other popups in this package.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);

        final WindowManager windowManager = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(viewReporter, layoutParams);

        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_purchase_success_showed", null);

        UI.click(actionButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                // Removed before any follow-up popup is presented, so only one of these overlays
                // is attached at a time.
                windowManager.removeView(viewReporter);

                // Only when isPurchaseOnline is false does dismissal chain into the login popup;
                // when it is true the flow ends here.
                if (!isPurchaseOnline) {
                    LoginForSavePurchasesPopup.present();
                }

            }
        }, true);
    }
}
