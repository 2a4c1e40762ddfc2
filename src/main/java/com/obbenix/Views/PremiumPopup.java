/*
 * Decides whether to show a premium overlay and, if it does, fills it as one of two variants: an
 * expiry notice or a reminder to buy premium. The expiry variant fires when compareDate(current
 * date, stored expiration date) is zero or more and the model's "expired popup shown" flag is
 * false. The reminder fires when the scheduled reminder date has been reached and premium is not
 * active. When shown, it reschedules the reminder, styles and attaches the layout, and logs a
 * shown event. Cancel and action taps log events and detach the overlay, and the action also hands
 * off to the delegate.
 */
package com.obbenix.Views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.Protocols.PremiumGoToDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

import java.util.Date;

public class PremiumPopup {

    public static void present(final View view, final PremiumGoToDelegate delegate) {

        final View viewReporter = LayoutInflater.from(MyApplication.context).inflate(R.layout.v_premium_popup, null);
        LinearLayout containerLayout = viewReporter.findViewById(R.id.containerView);
        LinearLayout windowLayout = viewReporter.findViewById(R.id.windowView);
        TextView mainLabel = viewReporter.findViewById(R.id.mainLabel);
        TextView secondLabel = viewReporter.findViewById(R.id.secondLabel);
        Button actionButton = viewReporter.findViewById(R.id.actionButton);
        Button cancelButton = viewReporter.findViewById(R.id.cancelButton);
        ImageView imageView = viewReporter.findViewById(R.id.imageView);

        // Only the inner card gets the white styling with the 16.0f value; the outer container is
        // left as the layout defines it.
        UI.viewStyle(windowLayout, R.color.white, 16.0f);

        // One window manager instance is captured by both click handlers, so they remove the view
        // from the same manager that added it.
        final WindowManager windowManager = (WindowManager) MyApplication.context.getSystemService(Context.WINDOW_SERVICE);

        // shouldShow gathers the two separate triggers below, and expiredPopup records whether the
        // expiry trigger fired.
        boolean shouldShow = false;
        boolean expiredPopup = false;

        final Date dateExpired = PremiumModel.shared().premiumDateExpiration();

        // With a null expiration date the expiry check is skipped, so only the reminder trigger
        // can show the popup.
        if (dateExpired != null) {

            // The flag is set to true right here, before the view is built, so once stored the
            // expiry branch cannot fire again on later calls.
            if (Utils.shared().compareDate(Utils.shared().getCurrentDate(), dateExpired) >= 0 && !PremiumModel.shared().premiumExpiredPopupWasShown()) {
                shouldShow = true;
                expiredPopup = true;
                PremiumModel.shared().setPremiumExpiredPopupWasShown(true);
            }
        }

        String firebaseEventName = "";

        // This check runs even when the expiry branch already fired. If both hold, expiredPopup
        // stays true, so the expiry content is still used.
        if (Utils.shared().compareDate(Utils.shared().getCurrentDate(), PremiumModel.shared().showPremiumPopupOnDate()) >= 0 && !PremiumModel.shared().isPremiumActive()) {
            shouldShow = true;
        }

        if (shouldShow) {

            // Today is passed to the model to reschedule the reminder date, for both variants,
            // before the view is attached.
            PremiumModel.shared().addDaysToShowPremiumPopupOnDate(Utils.shared().getCurrentDate());

            int mainLabelValue;
            int secondLabelValue;
            int actionButtonValue;
            int colorStyle;
            int imageResource;

            // The suffix chosen here becomes part of every analytics name below, for example
            // "reminder" gives "w_p_premium_reminder_showed" and
            // "w_p_premium_reminder_tap_cancel".
            if (!expiredPopup) {
                mainLabelValue = R.string.premium_opportunities;
                secondLabelValue = R.string.premium_opportunities_describe;
                actionButtonValue = R.string.go_to;
                colorStyle = R.color.cEC6B52;
                imageResource = R.mipmap.premium_clipart;
                firebaseEventName = "reminder";
            }

            else {
                mainLabelValue = R.string.premium_expired;
                secondLabelValue = R.string.premium_expired_describe;
                actionButtonValue = R.string.more_days_premium;
                colorStyle = R.color.c7E437F;
                imageResource = R.mipmap.premium_expired;
                firebaseEventName = "finished";
            }

            mainLabel.setText(mainLabelValue);
            secondLabel.setText(secondLabelValue);
            actionButton.setText(actionButtonValue);
            UI.buttonStyle(actionButton, colorStyle, R.color.white, 16.0f);
            // The cancel button's text takes the variant color that also fills the action button.
            cancelButton.setTextColor(ContextCompat.getColor(MyApplication.context, colorStyle));
            imageView.setImageResource(imageResource);

            // A full-screen, non-focusable application window with a transparent pixel format, the
            // same setup the other popups use.
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSPARENT);

            windowManager.addView(viewReporter, layoutParams);

            FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_premium_" + firebaseEventName + "_showed", null);
        }

        // Copied into a final local so the anonymous handlers below can capture the variant
        // suffix.
        final String finalFirebaseEventName = firebaseEventName;

        // Cancel logs a tap_cancel event with the variant suffix and then detaches the overlay.
        UI.click(cancelButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_premium_" + finalFirebaseEventName + "_tap_cancel", null);
                windowManager.removeView(viewReporter);
            }
        }, true);

        // The delegate is notified first and the overlay removed afterwards, so purchase
        // navigation starts while the popup is still attached.
        UI.click(actionButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_p_premium_" + finalFirebaseEventName + "_tap_action", null);
                delegate.goToPremiumBuyScreen();
                windowManager.removeView(viewReporter);
            }
        }, true);
    }
}
