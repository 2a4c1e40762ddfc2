/*
 * Shows a one-time full-screen announcement overlay; CommonModel's flag makes every later call
 * return at once. Its single styled button closes it, and only the show is reported to analytics.
 */
package com.obbenix.Views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbenix.Models.CommonModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;

public class NewsAudioPopup {

    public static void present() {

        // The flag is written before the view is built or added, so a show that throws afterwards
        // still counts as done.
        if (CommonModel.shared().getShowNewsAudioPopup()) return;
        CommonModel.shared().setShowNewsAudioPopup(true);


        View viewReporter;

        viewReporter = LayoutInflater.from(MyApplication.context)
                .inflate(R.layout.v_news_audio_popup, null);


        LinearLayout containerView = viewReporter.findViewById(R.id.containerView);
        LinearLayout windowView = viewReporter.findViewById(R.id.windowView);
        Button actionButton = viewReporter.findViewById(R.id.actionButton);

        UI.viewStyle(windowView, R.color.white, 16f);

        UI.buttonStyle(actionButton, R.color.cFDB940, R.color.white, 16f);


        // Same window setup as the other popups: full screen, no key focus, laid out over the
        // whole screen and drawn on a translucent surface.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        WindowManager wm = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(viewReporter, params);
        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_news_audio_showed", null);


        UI.click(actionButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                // wm and viewReporter are captured from this call, so the tap removes exactly this
                // overlay.
                wm.removeView(viewReporter);
            }
        }, true);
    }
}
