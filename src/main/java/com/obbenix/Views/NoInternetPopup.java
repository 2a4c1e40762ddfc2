/*
 * Shows a full-screen notice overlay whose single button removes it, reporting only the show to
 * analytics. No flag guards it, so repeated calls stack one overlay per call, each closed by its
 * own button.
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

public class NoInternetPopup {

    public static void present() {


        View viewReporter;

        viewReporter = LayoutInflater.from(MyApplication.context)
                .inflate(R.layout.v_no_internet_popup, null);

        LinearLayout windowView = viewReporter.findViewById(R.id.windowView);
        Button actionButton = viewReporter.findViewById(R.id.actionButton);

        UI.viewStyle(windowView, R.color.white, 16f);


        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        // Taken from MyApplication.context, which must be valid when present is called; the same
        // manager removes the view on tap.
        WindowManager wm = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(viewReporter, params);
        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_no_internet_showed", null);


        // The closure holds wm and viewReporter, so the view stays reachable until the button is
        // tapped.
        UI.click(actionButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                wm.removeView(viewReporter);
            }
        }, true);
    }
}
