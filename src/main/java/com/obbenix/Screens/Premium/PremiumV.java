/*
 * Finds a premium and settings screen's widgets under a root view, groups them into lists, and
 * sets their visibility and text from premium and login state. The constructor looks up every
 * widget first and then sets up localized text, style and theme background. initThemeApp,
 * initState and themeBGState read singleton state each time they run, so they can be called again
 * to refresh the screen. The lists built during lookup are shared by those methods, and the
 * constructor always fills them before any public method can run.
 */
package com.obbenix.Screens.Premium;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.Views.BaseV;

import java.util.Arrays;
import java.util.List;

public class PremiumV extends BaseV {

    /**
     * Root passed to the constructor, used as the starting point for every findViewById lookup.
     */
    private View view;

    /**
     * The public widget fields are filled once in initViews and hold null for any id that the
     * inflated layout lacks, because findViewById returns null when nothing matches.
     */
    public View parentView;
    public View getPremiumView;
    public View premiumActiveView;
    public View loginView;
    public View logoutView;
    public View profileEditView;
    public View themeView;
    public View autoExportView;
    public View cloudToView;
    public View cloudFromView;
    public View exportPDFView;
    public View feedbackView;
    public View themeBGView;
    public View audioView;

    public TextView describeLabel;
    public TextView premiumActiveFirstLabel;
    public TextView premiumActiveSecondLabel;
    public TextView getPremiumFirstLabel;
    public TextView getPremiumSecondLabel;
    public TextView loginFirstLabel;
    public TextView logoutFirstLabel;
    public TextView profileEditFirstLabel;
    public TextView premiumFeaturesLabel;
    public TextView autoExportFirstLabel;
    public TextView autoExportSecondLabel;
    public TextView cloudToFirstLabel;
    public TextView cloudToSecondLabel;
    public TextView cloudFromFirstLabel;
    public TextView cloudFromSecondLabel;
    public TextView exportPdfFirstLabel;
    public TextView exportPdfSecondLabel;
    public TextView feedbackFirstLabel;
    public TextView feedbackSecondLabel;
    public TextView themesLabel;
    public TextView themeBGFirstLabel;
    public TextView themeBGSecondLabel;
    public TextView audioFirstLabel;
    public TextView audioSecondLabel;

    /**
     * The only switch on the screen. initThemeApp wraps it in a one-element list because the
     * styling call takes switches as a list.
     */
    public SwitchMaterial autoExportUserDataSwitch;

    /**
     * Views shown only to a signed-in user and hidden otherwise; notAuthorizedViews follows the
     * opposite rule. initState reads both lists.
     */
    private List<View> authorizedViews;
    private List<View> notAuthorizedViews;

    //Theme background
    public List<ImageView> themeChecksImageView;
    public ImageView theme0ImageView;
    public ImageView theme1ImageView;
    public ImageView theme2ImageView;
    public ImageView theme3ImageView;
    public ImageView theme4ImageView;
    public ImageView theme5ImageView;
    public ImageView theme6ImageView;
    public ImageView theme7ImageView;
    public ImageView theme8ImageView;
    public ImageView theme9ImageView;
    public ImageView theme10ImageView;
    public ImageView theme11ImageView;

    public ImageView theme0CheckImageView;
    public ImageView theme1CheckImageView;
    public ImageView theme2CheckImageView;
    public ImageView theme3CheckImageView;
    public ImageView theme4CheckImageView;
    public ImageView theme5CheckImageView;
    public ImageView theme6CheckImageView;
    public ImageView theme7CheckImageView;
    public ImageView theme8CheckImageView;
    public ImageView theme9CheckImageView;
    public ImageView theme10CheckImageView;
    public ImageView theme11CheckImageView;

    //styles
    private List<View> topViews;
    /**
     * Labels styled with the first group; both lists are fixed-size lists from Arrays.asList, so
     * add or remove would throw UnsupportedOperationException.
     */
    private List<TextView> topLabels;
    private List<ImageView> topImages;

    /**
     * Ten icons that initViews collects into topImages, and that nothing else in this class reads.
     */
    private ImageView buttonIcon1;
    private ImageView buttonIcon2;
    private ImageView buttonIcon3;
    private ImageView buttonIcon4;
    private ImageView buttonIcon5;
    private ImageView buttonIcon6;
    private ImageView buttonIcon7;
    private ImageView buttonIcon8;
    private ImageView buttonIcon9;
    private ImageView buttonIcon10;

    /**
     * Second style group, holding the theme, export, cloud and audio rows, passed to a separate
     * slot of applyStyle.
     */
    private List<View> secondaryViews;
    private List<TextView> secondaryLabels;
    private List<ImageView> secondaryImages;

    /**
     * Labels passed to their own slot of the styling call: the two premium-active labels and the
     * features heading.
     */
    private List<TextView> thirdLabels;

    /**
     * Nine icons that initViews collects into secondaryImages.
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

    //init
    public PremiumV(View view) {
        // Must be set before initViews, which reads it for every lookup.
        this.view = view;

        // initViews runs first because initLocalized dereferences premiumFeaturesLabel and the
        // later steps need the grouped lists.
        initViews();
        initLocalized();
        initStyle();
        initThemeBG();
    }

    /**
     * Hands the grouped widgets to ThemeAppManager so the current app theme can be applied; it can
     * be called again after a theme change.
     */
    public void initThemeApp()
    {
        // applyStyle takes its arguments by position, so each list must stay in its slot; null
        // fills every slot this screen has no widgets for.
        ThemeAppManager.shared().applyStyle(parentView, topViews, topLabels, null, topImages, null, secondaryViews,
                secondaryLabels, secondaryImages, null, thirdLabels, null, null, null, null,
                null, Arrays.asList(autoExportUserDataSwitch), null, null, null, null,
                null, null, null, null);
    }

    /**
     * Refreshes the visibility and text that depend on premium and sign-in status. Both flags are
     * read fresh on each call, so calling it again after a purchase or login updates the screen.
     */
    public void initState()
    {
        boolean isPremium = PremiumModel.shared().isPremiumActive();
        boolean authorized = CommonModel.shared().authorized();

        // Premium shows the active-premium row and relabels the buy button with the more-days
        // text; otherwise the row is GONE and the button reads get premium.
        if (isPremium)
        {
            premiumActiveView.setVisibility(View.VISIBLE);
            getPremiumFirstLabel.setText(R.string.more_days_premium);
        } else
        {
            premiumActiveView.setVisibility(View.GONE);
            getPremiumFirstLabel.setText(R.string.get_premium);
        }

        // With authorized true, logoutView and profileEditView become VISIBLE. With it false, both
        // become GONE, so they take no layout space.
        for (View v : authorizedViews)
        {
            if (authorized)
                v.setVisibility(View.VISIBLE);
            else
                v.setVisibility(View.GONE);
        }

        // Mirror of the loop above. A signed-out user sees only loginView, and a signed-in user
        // sees logout and profile edit but not login.
        for (View v : notAuthorizedViews)
        {
            if (authorized)
                v.setVisibility(View.GONE);
            else
                v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the background row's second label from the selected theme number.
     */
    public void themeBGState()
    {
        int themeApp = PremiumModel.shared().themeApp();
        // Only the even numbers 0 to 10 give background_choose. Any other value gives
        // background_not_use, for example 3, 11, 12 or -1; theme 4 gives choose, theme 5 gives not
        // use.
        if (themeApp == 0 ||
                themeApp == 2 ||
                themeApp == 4 ||
                themeApp == 6 ||
                themeApp == 8 ||
                themeApp == 10
        )
            themeBGSecondLabel.setText(R.string.background_choose);
        else
            themeBGSecondLabel.setText(R.string.background_not_use);
    }

    /**
     * Looks up each widget by id under the root and builds the grouping lists. All other setup
     * reads the fields filled here.
     */
    private void initViews()
    {
        parentView = view.findViewById(R.id.parentView);

        themeBGImageView = view.findViewById(R.id.themeBGImageView);

        getPremiumView = view.findViewById(R.id.getPremiumView);
        premiumActiveView = view.findViewById(R.id.premiumActiveView);
        loginView = view.findViewById(R.id.loginView);
        logoutView = view.findViewById(R.id.logoutView);
        profileEditView = view.findViewById(R.id.profileEditView);
        themeView = view.findViewById(R.id.themeView);
        autoExportView = view.findViewById(R.id.autoExportView);
        cloudToView = view.findViewById(R.id.cloudToView);
        cloudFromView = view.findViewById(R.id.cloudFromView);
        exportPDFView = view.findViewById(R.id.exportPDFView);
        feedbackView = view.findViewById(R.id.feedbackView);
        themeBGView = view.findViewById(R.id.themeBGView);
        audioView = view.findViewById(R.id.audioView);

        describeLabel = view.findViewById(R.id.describeLabel);
        premiumActiveFirstLabel = view.findViewById(R.id.premiumActiveFirstLabel);
        premiumActiveSecondLabel = view.findViewById(R.id.premiumActiveSecondLabel);
        getPremiumFirstLabel = view.findViewById(R.id.getPremiumFirstLabel);
        getPremiumSecondLabel = view.findViewById(R.id.getPremiumSecondLabel);
        loginFirstLabel = view.findViewById(R.id.loginFirstLabel);
        logoutFirstLabel = view.findViewById(R.id.logoutFirstLabel);
        profileEditFirstLabel = view.findViewById(R.id.profileEditFirstLabel);
        premiumFeaturesLabel = view.findViewById(R.id.premiumFeaturesLabel);
        autoExportFirstLabel = view.findViewById(R.id.autoExportFirstLabel);
        autoExportSecondLabel = view.findViewById(R.id.autoExportSecondLabel);
        cloudToFirstLabel = view.findViewById(R.id.cloudToFirstLabel);
        cloudToSecondLabel = view.findViewById(R.id.cloudToSecondLabel);
        cloudFromFirstLabel = view.findViewById(R.id.cloudFromFirstLabel);
        cloudFromSecondLabel = view.findViewById(R.id.cloudFromSecondLabel);
        exportPdfFirstLabel = view.findViewById(R.id.exportPdfFirstLabel);
        exportPdfSecondLabel = view.findViewById(R.id.exportPdfSecondLabel);
        feedbackFirstLabel = view.findViewById(R.id.feedbackFirstLabel);
        feedbackSecondLabel = view.findViewById(R.id.feedbackSecondLabel);
        themesLabel = view.findViewById(R.id.themesLabel);
        themeBGFirstLabel = view.findViewById(R.id.themeBGFirstLabel);
        themeBGSecondLabel = view.findViewById(R.id.themeBGSecondLabel);
        audioFirstLabel = view.findViewById(R.id.audioFirstLabel);
        audioSecondLabel = view.findViewById(R.id.audioSecondLabel);

        autoExportUserDataSwitch = view.findViewById(R.id.autoExportUserDataSwitch);

        // Twelve theme images numbered 0 to 11, paired one to one with the check images looked up
        // below.
        theme0ImageView = view.findViewById(R.id.theme0ImageView);
        theme1ImageView = view.findViewById(R.id.theme1ImageView);
        theme2ImageView = view.findViewById(R.id.theme2ImageView);
        theme3ImageView = view.findViewById(R.id.theme3ImageView);
        theme4ImageView = view.findViewById(R.id.theme4ImageView);
        theme5ImageView = view.findViewById(R.id.theme5ImageView);
        theme6ImageView = view.findViewById(R.id.theme6ImageView);
        theme7ImageView = view.findViewById(R.id.theme7ImageView);
        theme8ImageView = view.findViewById(R.id.theme8ImageView);
        theme9ImageView = view.findViewById(R.id.theme9ImageView);
        theme10ImageView = view.findViewById(R.id.theme10ImageView);
        theme11ImageView = view.findViewById(R.id.theme11ImageView);

        // Check mark images in the same 0 to 11 numbering as the theme images above.
        theme0CheckImageView = view.findViewById(R.id.theme0CheckImageView);
        theme1CheckImageView = view.findViewById(R.id.theme1CheckImageView);
        theme2CheckImageView = view.findViewById(R.id.theme2CheckImageView);
        theme3CheckImageView = view.findViewById(R.id.theme3CheckImageView);
        theme4CheckImageView = view.findViewById(R.id.theme4CheckImageView);
        theme5CheckImageView = view.findViewById(R.id.theme5CheckImageView);
        theme6CheckImageView = view.findViewById(R.id.theme6CheckImageView);
        theme7CheckImageView = view.findViewById(R.id.theme7CheckImageView);
        theme8CheckImageView = view.findViewById(R.id.theme8CheckImageView);
        theme9CheckImageView = view.findViewById(R.id.theme9CheckImageView);
        theme10CheckImageView = view.findViewById(R.id.theme10CheckImageView);
        theme11CheckImageView = view.findViewById(R.id.theme11CheckImageView);

        icon1 = view.findViewById(R.id.icon1);
        icon2 = view.findViewById(R.id.icon2);
        icon3 = view.findViewById(R.id.icon3);
        icon4 = view.findViewById(R.id.icon4);
        icon5 = view.findViewById(R.id.icon5);
        icon6 = view.findViewById(R.id.icon6);
        icon7 = view.findViewById(R.id.icon7);
        icon8 = view.findViewById(R.id.icon8);
        icon9 = view.findViewById(R.id.icon9);

        buttonIcon1 = view.findViewById(R.id.buttonIcon1);
        buttonIcon2 = view.findViewById(R.id.buttonIcon2);
        buttonIcon3 = view.findViewById(R.id.buttonIcon3);
        buttonIcon4 = view.findViewById(R.id.buttonIcon4);
        buttonIcon5 = view.findViewById(R.id.buttonIcon5);
        buttonIcon6 = view.findViewById(R.id.buttonIcon6);
        buttonIcon7 = view.findViewById(R.id.buttonIcon7);
        buttonIcon8 = view.findViewById(R.id.buttonIcon8);
        buttonIcon9 = view.findViewById(R.id.buttonIcon9);
        buttonIcon10 = view.findViewById(R.id.buttonIcon10);

        // Order here is the order in which the icons reach applyStyle; every list below is
        // fixed-size.
        topImages = Arrays.asList(buttonIcon1, buttonIcon2, buttonIcon3,
                buttonIcon4, buttonIcon5, buttonIcon6,
                buttonIcon7, buttonIcon8, buttonIcon9,
                buttonIcon10);

        // Rows in topViews, topLabels and topImages are styled together as one group. The
        // theme-related rows in the secondary lists below form a second group.
        topViews = Arrays.asList(getPremiumView, loginView, logoutView,
                profileEditView, feedbackView);

        // Premium and feedback rows contribute two labels each, while login, logout and profile
        // edit contribute one, giving seven labels for five views.
        topLabels = Arrays.asList(getPremiumFirstLabel, getPremiumSecondLabel,
                loginFirstLabel, logoutFirstLabel, profileEditFirstLabel,
                feedbackFirstLabel, feedbackSecondLabel);

        // The nine secondary icons in numbering order, passed together with secondaryViews and
        // secondaryLabels.
        secondaryImages = Arrays.asList(icon1, icon2, icon3, icon4,
                icon5, icon6, icon7, icon8, icon9);

        // The background row comes first, ahead of the other theme and feature rows, all styled as
        // the second group.
        secondaryViews = Arrays.asList(themeBGView, themeView, autoExportView,
                cloudToView, cloudFromView, exportPDFView,
                audioView);

        // Mostly first and second label pairs per row; themesLabel sits between them as a single
        // heading, giving thirteen labels.
        secondaryLabels = Arrays.asList(themeBGFirstLabel, themeBGSecondLabel, themesLabel,
                autoExportFirstLabel, autoExportSecondLabel, cloudToFirstLabel,
                cloudToSecondLabel, cloudFromFirstLabel, cloudFromSecondLabel,
                exportPdfFirstLabel, exportPdfSecondLabel, audioFirstLabel,
                audioSecondLabel);

        // Premium-active labels and the features heading are kept apart from both row groups so
        // they get the third-label styling slot.
        thirdLabels = Arrays.asList(premiumActiveFirstLabel, premiumActiveSecondLabel,
                premiumFeaturesLabel);

        // Only these two views depend on being signed in; every other view keeps its visibility in
        // initState.
        authorizedViews = Arrays.asList(logoutView, profileEditView);
        notAuthorizedViews = Arrays.asList(loginView);

        // Position i holds the check image for theme i, so an index from 0 to 11 selects the
        // matching mark; an index of 12 or more throws IndexOutOfBoundsException.
        themeChecksImageView = Arrays.asList(theme0CheckImageView,  theme1CheckImageView,
                theme2CheckImageView,  theme3CheckImageView,
                theme4CheckImageView,  theme5CheckImageView,
                theme6CheckImageView,  theme7CheckImageView,
                theme8CheckImageView,  theme9CheckImageView,
                theme10CheckImageView, theme11CheckImageView);
    }

    /**
     * Sets text that needs more than the raw string resource.
     */
    private void initLocalized()
    {
        // The heading is upper-cased in the default locale with toUpperCase();
        // MyApplication.context must already be set, or this line throws NullPointerException
        // during construction.
        premiumFeaturesLabel.setText(MyApplication.context.getResources().getString(R.string.premium_features).toUpperCase());
    }

    private void initStyle()
    {

    }
}
