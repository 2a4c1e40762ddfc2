/*
 * Shows a full-screen, one-button overlay for a rewarded ad that failed to load and logs a shown
 * event. Tapping the button removes the overlay and then starts an internet connection check
 * through the shared utilities. Each call inflates and attaches a new instance.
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
import com.obbenix.Utils.Utils;

public class RewardedAdNotLoadPopup {

    public static void present() {

        final View viewReporter = LayoutInflater.from(MyApplication.context).inflate(R.layout.v_rewarded_ad_not_load_popup, null);
        LinearLayout windowLayout = viewReporter.findViewById(R.id.windowView);
        Button actionButton = viewReporter.findViewById(R.id.actionButton);

        // Only the card is styled, white with the 16.0f value shared by all these popups.
        UI.viewStyle(windowLayout, R.color.white, 16.0f);

        // Non-focusable, full screen and transparent, matching the other overlays.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);

        final WindowManager windowManager = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(viewReporter, layoutParams);

        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_rewarded_ad_not_load_showed", null);

        UI.click(actionButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                // The overlay is detached first, so it is already gone when the connectivity check
                // begins.
                windowManager.removeView(viewReporter);

                // The check runs on every tap of the button, after removal.
                Utils.shared().checkInternetConnection();
            }
        }, true);
    }
}
