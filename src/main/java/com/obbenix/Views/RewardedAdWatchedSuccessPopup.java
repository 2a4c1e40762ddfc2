/*
 * Shows the rewarded-ad "watched successfully" layout as a full-screen overlay and logs a shown
 * event. Its single button only removes the overlay. No state is kept between calls, so each call
 * attaches a separate instance.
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

public class RewardedAdWatchedSuccessPopup {

    public static void present() {

        final View viewReporter = LayoutInflater.from(MyApplication.context).inflate(R.layout.v_rewarded_ad_watched_success_popup, null);
        LinearLayout windowLayout = viewReporter.findViewById(R.id.windowView);
        Button actionButton = viewReporter.findViewById(R.id.actionButton);

        // White card styling with the same 16.0f value the other popups pass.
        UI.viewStyle(windowLayout, R.color.white, 16.0f);

        // Same non-focusable, full-screen, transparent window parameters as the sibling popups.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);

        // Captured by the handler so removal goes through the manager that attached the view.
        final WindowManager windowManager = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(viewReporter, layoutParams);

        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_rewarded_ad_watched_success_showed", null);

        UI.click(actionButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                // No tap analytics is sent here; only the shown event is reported.
                windowManager.removeView(viewReporter);
            }
        }, true);
    }
}
