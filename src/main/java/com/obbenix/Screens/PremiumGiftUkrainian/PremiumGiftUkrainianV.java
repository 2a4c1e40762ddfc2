/*
 * Looks up the gift screen's widgets in an inflated layout and groups them into lists for
 * ThemeAppManager.applyStyle. The constructor finds the views and applies the background at once.
 * The theme colours come later, each time the controller calls initThemeApp.
 * PremiumGiftUkrainianVC reads the public fields: the labels it fills from the server, the radio
 * buttons it checks and the button it wires.
 */
package com.obbenix.Screens.PremiumGiftUkrainian;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.R;
import com.obbenix.Views.BaseV;

import java.util.Arrays;
import java.util.List;

/**
 * Widgets of the Ukrainian gift screen: the offer's title and text, two yes/no questions (each a
 * RadioGroup of two RadioButtons in the layout) and the claim button.
 */
public class PremiumGiftUkrainianV extends BaseV {

    public PremiumGiftUkrainianV(View view) {
        this.view = view;
        // Runs before initThemeBG, because it assigns themeBGImageView.
        initViews();
        initThemeBG();
    }

    private void initViews() {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        titleLabel = view.findViewById(R.id.titleLabel);
        textLabel = view.findViewById(R.id.textLabel);
        question1Label = view.findViewById(R.id.question1Label);
        question2Label = view.findViewById(R.id.question2Label);
        answer1YesRadioButton = view.findViewById(R.id.answer1YesRadioButton);
        answer1NoRadioButton = view.findViewById(R.id.answer1NoRadioButton);
        answer2YesRadioButton = view.findViewById(R.id.answer2YesRadioButton);
        answer2NoRadioButton = view.findViewById(R.id.answer2NoRadioButton);
        takeButton = view.findViewById(R.id.takeButton);

        // view1 to view3 are containers that are used only for styling, so they are kept in this
        // list and not in fields.
        topViews = Arrays.asList(view.findViewById(R.id.view1), view.findViewById(R.id.view2), view.findViewById(R.id.view3));
        // The list holds eight widgets, four TextViews and four RadioButtons; this works because
        // RadioButton is a subclass of TextView.
        topLabels = Arrays.asList(titleLabel, textLabel, question1Label, question2Label,
                answer1YesRadioButton, answer1NoRadioButton, answer2YesRadioButton, answer2NoRadioButton);
    }

    /**
     * Called from PremiumGiftUkrainianVC.onResume; the labels and answers take the top label colour.
     */
    public void initThemeApp() {
        // Only four arguments are set: the parent view, the top views, the top labels and the take
        // button in the sixth slot; the other 21 are null.
        ThemeAppManager.shared().applyStyle(parentView, topViews, topLabels, null, null, Arrays.asList(takeButton), null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null);
    }

    public View parentView;
    public TextView titleLabel;
    public TextView textLabel;
    public RadioButton answer1YesRadioButton;
    public RadioButton answer1NoRadioButton;
    public RadioButton answer2YesRadioButton;
    public RadioButton answer2NoRadioButton;
    public Button takeButton;

    /**
     * The inflated root passed to the constructor; every lookup in initViews searches under it.
     */
    private View view;
    private TextView question1Label;
    private TextView question2Label;

    private List<View> topViews;
    private List<TextView> topLabels;
}
