/*
 * Shows a full-screen overlay offering free premium that leads to a rewarded ad, with one of three
 * color and image variants picked at random. It has no shown-once check. After 1 s the content
 * scrolls to the bottom. Cancel closes the overlay, and the action button closes it and then asks
 * AdMobManager to show a rewarded ad. The show and each tap are reported as analytics events.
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

import androidx.core.content.ContextCompat;

import com.obbenix.Managers.AdMobManager;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

/**
 * present is static and builds its own WindowManager and params instead of going through
 * BasePopup's show and close.
 */
public class GetPremiumFreePopup extends BasePopup {

    public static void present() {


        View viewReporter;

        viewReporter = LayoutInflater.from(MyApplication.context)
                .inflate(R.layout.v_get_premium_free_popup, null);

        LinearLayout containerView = viewReporter.findViewById(R.id.containerView);
        LinearLayout windowView = viewReporter.findViewById(R.id.windowView);
        Button actionButton = viewReporter.findViewById(R.id.actionButton);
        Button cancelButton = viewReporter.findViewById(R.id.cancelButton);
        ImageView imageView = viewReporter.findViewById(R.id.imageView);
        ScrollView scrollView = viewReporter.findViewById(R.id.scrollView);

        UI.viewStyle(windowView, R.color.white, 16f);


        int buttonColor;
        int image;

        // Results 1 and 2 choose premium_free_1 and premium_free_2; any other value, including 0,
        // falls to default with premium_free_0.
        int rand = Utils.shared().getRandomFrom0(2);
        switch (rand) {
            case 1:
                buttonColor = R.color.cD06CCA;
                image = R.mipmap.premium_free_1;
                break;
            case 2:
                buttonColor = R.color.c33CAD4;
                image = R.mipmap.premium_free_2;
                break;
            default:
                buttonColor = R.color.c00C395;
                image = R.mipmap.premium_free_0;
                break;
        }

        UI.buttonStyle(actionButton, buttonColor, R.color.white, 16f);

        // Cancel is drawn as text in the same color that fills the action button, so both match
        // the chosen variant.
        cancelButton.setTextColor(ContextCompat.getColor(MyApplication.context, buttonColor));

        imageView.setImageResource(image);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        WindowManager wm = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(viewReporter, params);
        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_get_premium_free_showed", null);

        // The Handler binds to the calling thread's Looper, so present runs on the main thread;
        // posting to the scroll view defers fullScroll until its layout is done.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }, 1000);



        UI.click(cancelButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_get_premium_free_tap_cancel", null);

                wm.removeView(viewReporter);
            }
        }, true);


        UI.click(actionButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_get_premium_free_tap_action", null);

                // The overlay is removed first, and the rewarded ad is requested only after it is
                // gone.
                wm.removeView(viewReporter);
                AdMobManager.shared().showRewardedAd();
            }
        }, true);
    }
}
