/*
 * Shows a full-screen notice overlay with one button that closes it; the show is reported as an
 * analytics event, but the tap is not. There is no shown-once check, so each call adds another
 * overlay, and each button removes only its own.
 */
package com.obbenix.Views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbenix.Models.FirebaseModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;

public class LoginForSavePurchasesPopup {

    public static void present() {


        View viewReporter;

        viewReporter = LayoutInflater.from(MyApplication.context)
                .inflate(R.layout.v_login_for_save_purchases_popup, null);

        LinearLayout windowView = viewReporter.findViewById(R.id.windowView);
        Button actionButton = viewReporter.findViewById(R.id.actionButton);

        UI.viewStyle(windowView, R.color.white, 16f);


        // The window is full screen and non-focusable, so key input stays with the window behind
        // while touches on the overlay go to the overlay. The translucent format lets the layout's
        // transparent parts show the screen behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        WindowManager wm = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(viewReporter, params);
        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_login_for_save_purchases", null);


        UI.click(actionButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                wm.removeView(viewReporter);
            }
        }, true);
    }
}
