/*
 * Shows a one-time full-screen overlay offering free premium, recorded in CommonModel so later
 * calls return at once. Cancel closes it. The action button opens the gift screen through the
 * delegate if the user is authorized; otherwise it shows a blocking dialog telling the user to
 * sign in from the premium screen first. Either way the overlay is then removed. The show and each
 * tap are reported as analytics events.
 */
package com.obbenix.Views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.obbenix.Protocols.PremiumGoToDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;

public class FreePremiumUkrainePopup {

    public static void present(PremiumGoToDelegate delegate) {

        // The flag is set before the view exists, so even a show that fails afterwards counts as
        // shown.
        if (CommonModel.shared().getFreePremiumUkrainePopup()) return;
        CommonModel.shared().setFreePremiumUkrainePopup(true);


        View viewReporter;

        viewReporter = LayoutInflater.from(MyApplication.context)
                .inflate(R.layout.v_free_premium_ukraine_popup, null);


        LinearLayout containerView = viewReporter.findViewById(R.id.containerView);
        LinearLayout windowView = viewReporter.findViewById(R.id.windowView);
        Button actionButton = viewReporter.findViewById(R.id.actionButton);
        Button cancelButton = viewReporter.findViewById(R.id.cancelButton);

        UI.viewStyle(windowView, R.color.white, 16f);

        UI.buttonStyle(actionButton, R.color.c2972CB, R.color.white, 16f);


        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSPARENT);
        WindowManager wm = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(viewReporter, params);
        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_ukraine_showed", null);


        UI.click(cancelButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_ukraine_tap_cancel", null);

                wm.removeView(viewReporter);
            }
        }, true);


        UI.click(actionButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_ukraine_tap_action", null);

                // Authorization is read at tap time, not when the overlay was built.
                if(CommonModel.shared().authorized()){
                    delegate.goToPremiumGiftUkrainianScreen();
                }
                else{
                    // Built on MyApplication.context, which has to be an activity context for a
                    // dialog. With setCancelable(false), only the OK button closes it, and that
                    // button does nothing beyond dismissing.
                    new AlertDialog.Builder(MyApplication.context)
                            .setTitle("Інформація")
                            .setMessage("Спершу Вам треба увійти в профіль, на екрані `Преміум`, а потім перейти на екран `Отримати преміум`")
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .setCancelable(false)
                            .show();
                }

                // Runs after either branch, so the overlay is removed whether the user went on to
                // the gift screen or saw the dialog; the dialog is a separate window and stays.
                wm.removeView(viewReporter);
            }
        }, true);
    }
}
