/*
 * Shows a full-screen overlay offering premium, added straight to the window manager with no
 * shown-once check, so every call adds another copy. After a 1 s delay the scroll view jumps to
 * its bottom. The premium button closes the overlay and posts dayVCGgoToPremiumBuy through
 * NotificationCenter; the OK button only closes it. The show and each tap are reported as
 * analytics events.
 */
package com.obbenix.Views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.obbenix.Models.FirebaseModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Services.NotificationCenter;
import com.obbenix.Utils.UI;

public class ContinueUseAppFreePopup {

    public static void present() {


        View viewReporter;

        viewReporter = LayoutInflater.from(MyApplication.context)
                .inflate(R.layout.v_continue_use_app_free_popup, null);

        LinearLayout containerView = viewReporter.findViewById(R.id.containerView);
        LinearLayout windowView = viewReporter.findViewById(R.id.windowView);
        Button premiumButton = viewReporter.findViewById(R.id.premiumButton);
        Button okButton = viewReporter.findViewById(R.id.okButton);
        ScrollView scrollView = viewReporter.findViewById(R.id.scrollView);

        UI.viewStyle(windowView, R.color.white, 16f);
        UI.buttonStyle(premiumButton, R.color.c738FB7, R.color.white, 16f);

        // The OK button gets the premium button's background color as plain text color rather than
        // a filled style.
        okButton.setTextColor(ContextCompat.getColor(MyApplication.context, R.color.c738FB7));

        // Full-screen, non-focusable window laid out over the whole screen, with a translucent
        // surface so what lies behind shows through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        WindowManager wm = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(viewReporter, params);
        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_continue_use_app_free_showed", null);

        // new Handler() binds to the calling thread's Looper, so present must run on the main
        // thread; the inner post waits for the scroll view's pending layout so fullScroll sees the
        // final content height.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }, 1000);

        UI.click(premiumButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_continue_use_app_free_tap_premium", null);

                wm.removeView(viewReporter);
                NotificationCenter.postNotification(MyApplication.context, NotificationCenter.NotificationType.dayVCGgoToPremiumBuy, null);
            }
        }, true);

        UI.click(okButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_popup_continue_use_app_free_tap_ok", null);

                wm.removeView(viewReporter);
            }
        }, true);
    }
}
