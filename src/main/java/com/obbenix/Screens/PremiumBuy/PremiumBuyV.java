/*
 * Binds the premium purchase screen's widgets from an already inflated layout and sorts them into
 * fixed groups for a shared theme manager. The constructor looks every widget up, runs two empty
 * hooks, then the inherited background setup, so all public fields are set before the controller
 * reads them. The controller writes prices, gift texts and visibility straight into those fields
 * and attaches click handlers to them. It also calls initThemeApp on each resume, so the same
 * groups are styled again every time the screen comes back.
 */
package com.obbenix.Screens.PremiumBuy;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.R;
import com.obbenix.Views.BaseV;

import java.util.Arrays;
import java.util.List;

public class PremiumBuyV extends BaseV {

    // MARK: - ***** Properties

    // MARK: Views
    private View view;

    /**
     * Passed as the first applyStyle argument, ahead of all the grouped lists.
     */
    public View parentView;
    /**
     * The controller makes the two gift rows visible only when the server returns a non-empty key,
     * and hides premiumGiftView again once a gift is redeemed; the free and feedback rows only
     * receive click handlers.
     */
    public View premiumGiftView;
    public View premiumGiftUkrainianView;
    public View premiumFreeView;
    public View feedbackView;
    public View capabilitysView;
    public View freeAppThanksPurchaseView;

    /**
     * Only the two pairs of gift labels get text from the controller; every other label here is
     * only grouped for styling, since initLocalized is empty.
     */
    public TextView titleLabel;
    public TextView purchasesLabel;
    public TextView premiumGiftLabel;
    public TextView premiumGiftSecondLabel;
    public TextView premiumGiftUkrainianLabel;
    public TextView premiumGiftUkrainianSecondLabel;
    public TextView audioFirstLabel;
    public TextView audioSecondLabel;
    public TextView themeFirstLabel;
    public TextView themeSecondLabel;
    public TextView pdfFirstLabel;
    public TextView pdfSecondLabel;
    public TextView notesFirstLabel;
    public TextView notesSecondLabel;
    public TextView missionFirstLabel;
    public TextView missionSecondLabel;
    public TextView premiumFreeLabel;
    public TextView feedbackFirstLabel;
    public TextView feedbackSecondLabel;
    public TextView freeAppThanksPurchaseLabel;

    /**
     * The controller sets each button's text to a store price plus a period label and routes its
     * tap to a purchase of the matching product.
     */
    public Button premiumWeekButton;
    public Button premiumMonthButton;
    public Button premiumHalfYearButton;
    public Button premiumYearButton;

    /**
     * These icons are private because their only use is membership in topImages or secondaryImages
     * for theming.
     */
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private ImageView icon5;
    private ImageView icon6;
    private ImageView icon7;
    private ImageView icon8;
    private ImageView icon9;
    private ImageView icon10;

    /**
     * Built once in initViews and passed unchanged on every initThemeApp call, so the group a
     * widget sits in fixes its styling for the life of this object.
     */
    private List<ImageView> secondaryImages;
    private List<ImageView> topImages;
    private List<View> secondaryViews;
    private List<View> topViews;
    private List<TextView> secondaryLabels;
    private List<TextView> topLabels;
    private List<TextView> thirdLabels;
    private List<Button> topButtons;

    // MARK: - ***** Life cycle

    public PremiumBuyV(View view) {
        // Must be stored before initViews, because every lookup searches inside this view.
        this.view = view;

        // The order matters: initViews assigns every field, including the inherited
        // themeBGImageView, before initThemeBG is reached, and the two empty hooks would run after
        // lookup if given a body.
        initViews();
        initLocalized();
        initStyle();
        initThemeBG();
    }

    // MARK: - ***** Init

    private void initViews() {
        // themeBGImageView is not declared in this class; it is a BaseV field that is filled from
        // this layout.
        themeBGImageView = view.findViewById(R.id.themeBGImageView);

        parentView = view.findViewById(R.id.parentView);
        premiumGiftView = view.findViewById(R.id.premiumGiftView);
        premiumGiftUkrainianView = view.findViewById(R.id.premiumGiftUkrainianView);
        premiumFreeView = view.findViewById(R.id.premiumFreeView);
        feedbackView = view.findViewById(R.id.feedbackView);
        capabilitysView = view.findViewById(R.id.capabilitysView);
        freeAppThanksPurchaseView = view.findViewById(R.id.freeAppThanksPurchaseView);

        titleLabel = view.findViewById(R.id.titleLabel);
        purchasesLabel = view.findViewById(R.id.purchasesLabel);
        premiumGiftLabel = view.findViewById(R.id.premiumGiftLabel);
        premiumGiftSecondLabel = view.findViewById(R.id.premiumGiftSecondLabel);
        premiumGiftUkrainianLabel = view.findViewById(R.id.premiumGiftUkrainianLabel);
        premiumGiftUkrainianSecondLabel = view.findViewById(R.id.premiumGiftUkrainianSecondLabel);
        audioFirstLabel = view.findViewById(R.id.audioFirstLabel);
        audioSecondLabel = view.findViewById(R.id.audioSecondLabel);
        themeFirstLabel = view.findViewById(R.id.themeFirstLabel);
        themeSecondLabel = view.findViewById(R.id.themeSecondLabel);
        pdfFirstLabel = view.findViewById(R.id.pdfFirstLabel);
        pdfSecondLabel = view.findViewById(R.id.pdfSecondLabel);
        notesFirstLabel = view.findViewById(R.id.notesFirstLabel);
        notesSecondLabel = view.findViewById(R.id.notesSecondLabel);
        missionFirstLabel = view.findViewById(R.id.missionFirstLabel);
        missionSecondLabel = view.findViewById(R.id.missionSecondLabel);
        premiumFreeLabel = view.findViewById(R.id.premiumFreeLabel);
        feedbackFirstLabel = view.findViewById(R.id.feedbackFirstLabel);
        feedbackSecondLabel = view.findViewById(R.id.feedbackSecondLabel);
        freeAppThanksPurchaseLabel = view.findViewById(R.id.freeAppThanksPurchaseLabel);

        premiumWeekButton = view.findViewById(R.id.premiumWeekButton);
        premiumMonthButton = view.findViewById(R.id.premiumMonthButton);
        premiumHalfYearButton = view.findViewById(R.id.premiumHalfYearButton);
        premiumYearButton = view.findViewById(R.id.premiumYearButton);

        icon1 = view.findViewById(R.id.icon1);
        icon2 = view.findViewById(R.id.icon2);
        icon3 = view.findViewById(R.id.icon3);
        icon4 = view.findViewById(R.id.icon4);
        icon5 = view.findViewById(R.id.icon5);
        icon6 = view.findViewById(R.id.icon6);
        icon7 = view.findViewById(R.id.icon7);
        icon8 = view.findViewById(R.id.icon8);
        icon9 = view.findViewById(R.id.icon9);
        icon10 = view.findViewById(R.id.icon10);

        // Each list groups widgets by the applyStyle argument slot they fill. icon10 sits with
        // icon1–icon4, not with icon5–icon9. The lists are fixed-size, and an id missing from the
        // layout leaves a null entry rather than a shorter list.
        secondaryImages = Arrays.asList(icon1, icon2, icon3, icon4, icon10);
        // Capability and thank-you blocks go in the seventh applyStyle slot, separate from the
        // optional rows in topViews.
        secondaryViews = Arrays.asList(capabilitysView, freeAppThanksPurchaseView);
        secondaryLabels = Arrays.asList(audioFirstLabel, audioSecondLabel, themeFirstLabel, themeSecondLabel, notesFirstLabel, notesSecondLabel, pdfFirstLabel,
                pdfSecondLabel, freeAppThanksPurchaseLabel, missionFirstLabel, missionSecondLabel);
        // All four subscription buttons share the sixth argument slot, so they are always styled
        // alike.
        topButtons = Arrays.asList(premiumWeekButton, premiumMonthButton, premiumHalfYearButton, premiumYearButton);

        topImages = Arrays.asList(icon5, icon6, icon7, icon8, icon9);
        // topViews and topLabels hold the optional rows (feedback, gift, Ukrainian gift, free
        // premium). secondaryViews and secondaryLabels hold the capability and thank-you blocks.
        // Moving a widget to another list passes it in a different argument position, so it gets
        // different styling.
        topViews = Arrays.asList(feedbackView, premiumGiftView, premiumGiftUkrainianView, premiumFreeView);
        topLabels = Arrays.asList(feedbackFirstLabel, feedbackSecondLabel, premiumGiftLabel, premiumGiftSecondLabel, premiumGiftUkrainianLabel, premiumGiftUkrainianSecondLabel, premiumFreeLabel);
        // The screen title and purchases heading fill the eleventh slot, the last non-null
        // argument; the remaining fourteen slots are null.
        thirdLabels = Arrays.asList(titleLabel, purchasesLabel);
    }

    /**
     * Empty hook still called by the constructor; anything put here runs after all lookups and
     * before initThemeBG.
     */
    private void initLocalized() {
    }

    /**
     * Empty like initLocalized. Style set here would come before the theme manager's styling,
     * which the controller only applies later from onResume.
     */
    private void initStyle() {
    }

    // MARK: - ***** Helpers

    public void initThemeApp() {
        // applyStyle takes its arguments by position, so the order of lists and nulls decides
        // which styling each group gets. null is passed for every slot this screen has no widgets
        // for.
        ThemeAppManager.shared().applyStyle(parentView, topViews, topLabels, null, topImages, topButtons, secondaryViews,
                secondaryLabels, secondaryImages, null, thirdLabels, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null);
    }
}
