/*
 * Shows a premium offer overlay with cancel and action buttons, at most once while CommonModel's
 * show-theme flag stays true. The first call sets that flag, builds and attaches the view, and
 * logs a shown event. Later calls return at once. The action tap logs, sends the user to the
 * premium purchase screen through the delegate and dismisses. Cancel logs and dismisses.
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

import com.obbenix.Models.CommonModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.Protocols.PremiumGoToDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;

public class ThemePopup {

    public static void present(final PremiumGoToDelegate delegate) {

        // Once the flag is true, nothing is inflated, attached or logged.
        if (CommonModel.shared().getShowThemePopup()) {
            return;
        }

        // The flag is set before anything is displayed, so a second call made while this popup is
        // still on screen also returns early.
        CommonModel.shared().setShowThemePopup(true);

        final View viewReporter = LayoutInflater.from(MyApplication.context).inflate(R.layout.v_theme_popup, null);
        LinearLayout containerLayout = viewReporter.findViewById(R.id.containerView);
        LinearLayout windowLayout = viewReporter.findViewById(R.id.windowView);
        Button actionButton = viewReporter.findViewById(R.id.actionButton);
        Button cancelButton = viewReporter.findViewById(R.id.cancelButton);

        UI.viewStyle(windowLayout, R.color.white, 16.0f);
        // The action button gets its own background color with white text, and cancel keeps the
        // layout's styling.
        UI.buttonStyle(actionButton, R.color.c30C1F6, R.color.white, 16.0f);

        // Full-screen, non-focusable, transparent window matching the other popups.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);

        final WindowManager windowManager = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(viewReporter, layoutParams);

        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_theme_showed", null);

        // Cancel only logs and detaches; the flag stays set, so the popup does not return after it
        // is dismissed.
        UI.click(cancelButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_theme_tap_cancel", null);
                windowManager.removeView(viewReporter);
            }
        }, true);

        // The delegate navigates first and the overlay is removed afterwards.
        UI.click(actionButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_theme_tap_action", null);
                delegate.goToPremiumBuyScreen();
                windowManager.removeView(viewReporter);
            }
        }, true);
    }
}
