/*
 * Presents a three-choice overlay: buy premium, continue for free, or cancel. It styles the card
 * and the two main buttons, attaches the view full screen and logs a shown event. Every button
 * logs its own tap event and removes the overlay. Buy also calls goToPremium on the delegate, free
 * also calls showAds, and cancel only dismisses.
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
import com.obbenix.Protocols.StopPlayingByPremiumPopupDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;

public class StopPlayingByPremiumPopup {

    public static void present(final StopPlayingByPremiumPopupDelegate delegate) {

        final View viewReporter = LayoutInflater.from(MyApplication.context).inflate(R.layout.v_stop_playing_by_premium_popup, null);
        LinearLayout containerLayout = viewReporter.findViewById(R.id.containerView);
        LinearLayout windowLayout = viewReporter.findViewById(R.id.windowView);
        Button buyButton = viewReporter.findViewById(R.id.buyButton);
        Button freeButton = viewReporter.findViewById(R.id.freeButton);
        Button cancelButton = viewReporter.findViewById(R.id.cancelButton);

        // Buy and free each get their own background color with white text, while cancel keeps the
        // layout's styling.
        UI.viewStyle(windowLayout, R.color.white, 16.0f);
        UI.buttonStyle(buyButton, R.color.c7E437F, R.color.white, 16.0f);
        UI.buttonStyle(freeButton, R.color.c76A6A3, R.color.white, 16.0f);

        // Full-screen, non-focusable, transparent window like the other popups.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);

        // One manager instance is captured by all three handlers, so each removes the view from
        // the manager that added it.
        final WindowManager windowManager = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(viewReporter, layoutParams);

        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_stop_playing_by_premium_showed", null);

        // Cancel reports tap_cancel and detaches without calling the delegate.
        UI.click(cancelButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_stop_playing_by_premium_tap_cancel", null);
                windowManager.removeView(viewReporter);
            }
        }, true);

        // The delegate is called before removal, so navigation to premium starts while the overlay
        // is still attached.
        UI.click(buyButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_stop_playing_by_premium_tap_buy", null);
                delegate.goToPremium();
                windowManager.removeView(viewReporter);
            }
        }, true);

        // Same order as buy: the tap is logged, the delegate shows ads, and then the overlay is
        // removed.
        UI.click(freeButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_stop_playing_by_premium_tap_free", null);
                delegate.showAds();
                windowManager.removeView(viewReporter);
            }
        }, true);
    }
}
