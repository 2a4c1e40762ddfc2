/*
 * Maps the app's current theme number, read from PremiumModel.shared().themeApp(), to color
 * resource IDs and applies them to Android views. applyStyle colors whole groups of views handed
 * in by a screen. getColor returns a single themed color for one role. navigationBarStyle and
 * tabBarStyle style the navigation bar and the bottom tabs, and commonStyle asks MainActivity to
 * restyle its toolbar and navigation. Each method runs its own switch over themes 1–11 and falls
 * back to built-in defaults for any other number. Resolving colors goes through
 * MyApplication.context, so that context must be set before any styling call.
 */
package com.obbenix.Managers;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Models.PremiumModel;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.Utils.UI;

import java.util.List;

public class ThemeAppManager {
  /**
   * Built on the first shared() call and kept for the rest of the process; the manager holds no
   * other state.
   */
  private static ThemeAppManager instance;
  /**
   * Lazy singleton with no locking: the first call creates the instance and later calls return
   * that same object.
   */
  public static ThemeAppManager shared() {
    if (instance == null)
      instance = new ThemeAppManager();
    return instance;
  }

  /**
   * Private so that shared() is the only way to get an instance; the constructor sets up nothing.
   */
  private ThemeAppManager() {
  }

  /**
   * Works in two phases. First it picks one color resource ID per role for the active theme. Then
   * it passes each non-null group to a UI helper together with that role's ID. Every group is
   * independent, so a screen passes null for any group it does not have. All colors go out as
   * R.color resource IDs, not ARGB ints, except for the root view, which is resolved here.
   */
  public void applyStyle(View view, List<View> topViews, List<TextView> topLabels, List<EditText> textFields, List<ImageView> topImages, List<Button> topButtons,
                         List<View> secondaryViews, List<TextView> secondaryLabels,  List<ImageView> secondaryImages,
                         List<View> thirdViews, List<TextView> thirdLabels,  List<ImageView> thirdImages, List<Button> thirdButtons,
                         List<View> mainViews,  List<ImageView> mainImages, List<Button> mainButtons,
                         List<SwitchMaterial> switches, List<Slider> sliders, List<View> dividerViews,
                         List<View> pinkViews, List<TextView> pinkLabels, List<ImageView> pinkImages,
                         List<View> greenViews, List<TextView> greenLabels, List<ImageView> greenImages) {
    // These defaults are used only when themeApp() returns a number outside 1–11. They equal theme
    // 1 in every role except viewBackground, where theme 1 uses cBECAB9 instead of blackOpacity20.
    Integer viewBackground = R.color.blackOpacity20;

    Integer topViewBackground = R.color.whiteOpacity90;
    Integer topLabelColor = R.color.c5E5E5E;
    Integer textFieldBackground = R.color.c424242;
    Integer textFieldHintColor = R.color.cAAAAAA;
    Integer topButtonBackground = R.color.mainDarkOpacity90;
    Integer topButtonTextColor = R.color.white;

    Integer secondaryViewBackground = R.color.mainLightOpacity90;
    Integer secondaryLabelColor = R.color.c5E5E5E;
    Integer secondaryImageColor = R.color.c5E5E5E;

    Integer thirdViewBackground = R.color.white;
    Integer thirdLabelColor = R.color.white;
    Integer thirdImageColor = R.color.white;
    Integer thirdButtonTextColor = R.color.white;

    Integer mainViewBackground = R.color.blackOpacity20;
    Integer mainButtonColor = R.color.c424242;

    Integer switchColor = R.color.cE2DE9F;
    Integer sliderColor = R.color.cE2DE9F;
    Integer dividerViewBackground = R.color.whiteOpacity90;

    Integer pinkViewBackground = R.color.c424242;
    Integer pinkLabelColor = R.color.whiteOpacity90;
    Integer pinkImageColor = R.color.whiteOpacity90;

    Integer greenViewBackground = R.color.mainDarkOpacity90;
    Integer greenLabelColor = R.color.white;
    Integer greenImageColor = R.color.white;

    // Every case assigns all 25 role variables. A new theme case that skips a role silently keeps
    // that role's default rather than the previous theme's value.
    switch(PremiumModel.shared().themeApp()){
      case 1:
        // Theme 1 differs from the defaults only here. The other 24 assignments in this case
        // repeat the default values.
        viewBackground = R.color.cBECAB9;

        topViewBackground = R.color.whiteOpacity90;
        topLabelColor = R.color.c5E5E5E;
        textFieldBackground = R.color.c424242;
        textFieldHintColor = R.color.cAAAAAA;
        topButtonBackground = R.color.mainDarkOpacity90;
        topButtonTextColor = R.color.white;

        secondaryViewBackground = R.color.mainLightOpacity90;
        secondaryLabelColor = R.color.c5E5E5E;
        secondaryImageColor = R.color.c5E5E5E;

        thirdViewBackground = R.color.white;
        thirdLabelColor = R.color.white;
        thirdImageColor = R.color.white;
        thirdButtonTextColor = R.color.white;

        mainViewBackground = R.color.blackOpacity20;
        mainButtonColor = R.color.c424242;

        switchColor = R.color.cE2DE9F;
        sliderColor = R.color.cE2DE9F;
        dividerViewBackground = R.color.whiteOpacity90;

        pinkViewBackground = R.color.c424242;
        pinkLabelColor = R.color.whiteOpacity90;
        pinkImageColor = R.color.whiteOpacity90;

        greenViewBackground = R.color.mainDarkOpacity90;
        greenLabelColor = R.color.white;
        greenImageColor = R.color.white;
        break;
      case 2:
        // The even themes 2, 4, 6, 8 and 10 all keep blackOpacity20 for the root view. The odd
        // themes 3 through 11 each set their own root color instead.
        viewBackground = R.color.blackOpacity20;

        // Themes 2 and 3 share this topViewBackground and most other roles.
        topViewBackground = R.color.c262A34o90;
        topLabelColor = R.color.cCECECE;
        textFieldBackground = R.color.white;
        textFieldHintColor = R.color.cCECECEo80;
        topButtonBackground = R.color.c186A9Eo90;
        topButtonTextColor = R.color.white;

        secondaryViewBackground = R.color.c24262Co90;
        secondaryLabelColor = R.color.cCECECE;
        secondaryImageColor = R.color.cCECECE;

        thirdViewBackground = R.color.white;
        thirdLabelColor = R.color.white;
        thirdImageColor = R.color.white;
        thirdButtonTextColor = R.color.white;

        mainViewBackground = R.color.blackOpacity20;
        mainButtonColor = R.color.cCECECE;

        switchColor = R.color.c186A9E;
        sliderColor = R.color.c186A9E;
        dividerViewBackground = R.color.c24262Co90;

        pinkViewBackground = R.color.white;
        pinkLabelColor = R.color.c24262Co90;
        pinkImageColor = R.color.c24262Co90;

        greenViewBackground = R.color.c186A9Eo90;
        greenLabelColor = R.color.cCECECE;
        greenImageColor = R.color.cCECECE;
        break;
      // Theme 3 matches theme 2 except in a few roles. These are the root view, the top button
      // background (c186A9E instead of c186A9Eo90), the four third roles (c9297A6 instead of
      // white) and the green view background.
      case 3:
        viewBackground = R.color.c181A20;

        topViewBackground = R.color.c262A34o90;
        topLabelColor = R.color.cCECECE;
        textFieldBackground = R.color.white;
        textFieldHintColor = R.color.cCECECEo80;
        topButtonBackground = R.color.c186A9E;
        topButtonTextColor = R.color.white;

        secondaryViewBackground = R.color.c24262Co90;
        secondaryLabelColor = R.color.cCECECE;
        secondaryImageColor = R.color.cCECECE;

        thirdViewBackground = R.color.c9297A6;
        thirdLabelColor = R.color.c9297A6;
        thirdImageColor = R.color.c9297A6;
        thirdButtonTextColor = R.color.c9297A6;

        mainViewBackground = R.color.blackOpacity20;
        mainButtonColor = R.color.cCECECE;

        switchColor = R.color.c186A9E;
        sliderColor = R.color.c186A9E;
        dividerViewBackground = R.color.c24262Co90;

        pinkViewBackground = R.color.white;
        pinkLabelColor = R.color.c24262Co90;
        pinkImageColor = R.color.c24262Co90;

        greenViewBackground = R.color.c186A9E;
        greenLabelColor = R.color.cCECECE;
        greenImageColor = R.color.cCECECE;
        break;
      case 4:
        // Theme 4 pairs with theme 5. Theme 5 swaps several ...o90 and ...o70 resources here for
        // other variants and gives the third group its own colors instead of white.
        viewBackground = R.color.blackOpacity20;

        topViewBackground = R.color.cDFF7FBo90;
        topLabelColor = R.color.c323637;
        textFieldBackground = R.color.c323637;
        textFieldHintColor = R.color.c323637o70;
        topButtonBackground = R.color.c0F7EC5o90;
        topButtonTextColor = R.color.white;

        secondaryViewBackground = R.color.c00AFDEo90;
        secondaryLabelColor = R.color.white;
        secondaryImageColor = R.color.white;

        thirdViewBackground = R.color.white;
        thirdLabelColor = R.color.white;
        thirdImageColor = R.color.white;
        thirdButtonTextColor = R.color.white;

        mainViewBackground = R.color.blackOpacity20;
        mainButtonColor = R.color.c323637;

        switchColor = R.color.c0F7EC5;
        sliderColor = R.color.c0F7EC5;
        dividerViewBackground = R.color.cC8EEF4o70;

        pinkViewBackground = R.color.white;
        pinkLabelColor = R.color.c424242;
        pinkImageColor = R.color.c424242;

        greenViewBackground = R.color.c0F7EC5o90;
        greenLabelColor = R.color.white;
        greenImageColor = R.color.white;
        break;
      case 5:
        // Theme 5 is one of three themes, with 7 and 11, that set mainViewBackground to
        // whiteOpacity50 instead of blackOpacity20.
        viewBackground = R.color.white;

        topViewBackground = R.color.cDFF7FB;
        topLabelColor = R.color.c323637;
        textFieldBackground = R.color.c323637;
        textFieldHintColor = R.color.c323637o70;
        topButtonBackground = R.color.c0F7EC5o90;
        topButtonTextColor = R.color.white;

        secondaryViewBackground = R.color.c00AFDE;
        secondaryLabelColor = R.color.white;
        secondaryImageColor = R.color.white;

        thirdViewBackground = R.color.c005F9B;
        thirdLabelColor = R.color.c005F9B;
        thirdImageColor = R.color.c005F9B;
        // Theme 5 is the only theme whose third button text differs from thirdLabelColor in its
        // resource.
        thirdButtonTextColor = R.color.c0F7EC5o80;

        mainViewBackground = R.color.whiteOpacity50;
        mainButtonColor = R.color.c323637;

        switchColor = R.color.c0F7EC5;
        sliderColor = R.color.c0F7EC5;
        dividerViewBackground = R.color.cC8EEF4o90;

        pinkViewBackground = R.color.c0F7EC5;
        pinkLabelColor = R.color.whiteOpacity90;
        pinkImageColor = R.color.whiteOpacity90;

        greenViewBackground = R.color.c0F7EC5o90;
        greenLabelColor = R.color.white;
        greenImageColor = R.color.white;
        break;
      case 6:
        viewBackground = R.color.blackOpacity20;

        topViewBackground = R.color.cDCEBDFo90;
        topLabelColor = R.color.c2C2C2C;
        textFieldBackground = R.color.c2C2C2C;
        textFieldHintColor = R.color.c8FA2A2;
        topButtonBackground = R.color.cFD846Fo90;
        topButtonTextColor = R.color.white;

        secondaryViewBackground = R.color.c59B683o90;
        secondaryLabelColor = R.color.white;
        secondaryImageColor = R.color.white;

        thirdViewBackground = R.color.white;
        thirdLabelColor = R.color.white;
        thirdImageColor = R.color.white;
        thirdButtonTextColor = R.color.white;

        mainViewBackground = R.color.blackOpacity20;
        mainButtonColor = R.color.c2C2C2C;

        switchColor = R.color.cFD846F;
        sliderColor = R.color.cFD846F;
        dividerViewBackground = R.color.cBED6C3o60;

        pinkViewBackground = R.color.white;
        pinkLabelColor = R.color.c738989;
        pinkImageColor = R.color.c738989;

        greenViewBackground = R.color.cFD846Fo90;
        greenLabelColor = R.color.white;
        greenImageColor = R.color.white;
        break;
      case 7:
        viewBackground = R.color.cF0F7F7;

        topViewBackground = R.color.cDCEBDF;
        topLabelColor = R.color.c2C2C2C;
        textFieldBackground = R.color.c2C2C2C;
        textFieldHintColor = R.color.c8FA2A2;
        topButtonBackground = R.color.cFD846F;
        topButtonTextColor = R.color.white;

        secondaryViewBackground = R.color.c59B683;
        secondaryLabelColor = R.color.white;
        secondaryImageColor = R.color.white;

        thirdViewBackground = R.color.c7B9090;
        thirdLabelColor = R.color.c7B9090;
        thirdImageColor = R.color.c7B9090;
        thirdButtonTextColor = R.color.c7B9090;

        mainViewBackground = R.color.whiteOpacity50;
        mainButtonColor = R.color.c2C2C2C;

        switchColor = R.color.cFD846F;
        sliderColor = R.color.cFD846F;
        dividerViewBackground = R.color.cBED6C3o60;

        pinkViewBackground = R.color.white;
        pinkLabelColor = R.color.c738989;
        pinkImageColor = R.color.c738989;

        greenViewBackground = R.color.cFD846F;
        greenLabelColor = R.color.white;
        greenImageColor = R.color.white;
        break;
      case 8:
        // Themes 8 and 9 are the only ones whose top button text is black; every other theme uses
        // white.
        viewBackground = R.color.blackOpacity20;

        topViewBackground = R.color.c25202Eo90;
        topLabelColor = R.color.whiteOpacity80;
        textFieldBackground = R.color.whiteOpacity80;
        textFieldHintColor = R.color.c705667;
        topButtonBackground = R.color.cFCEDC2o90;
        topButtonTextColor = R.color.black;

        secondaryViewBackground = R.color.c21222Eo90;
        secondaryLabelColor = R.color.whiteOpacity80;
        secondaryImageColor = R.color.whiteOpacity80;

        thirdViewBackground = R.color.white;
        thirdLabelColor = R.color.white;
        thirdImageColor = R.color.white;
        thirdButtonTextColor = R.color.white;

        mainViewBackground = R.color.blackOpacity20;
        mainButtonColor = R.color.whiteOpacity80;

        switchColor = R.color.cFCEDC2;
        sliderColor = R.color.cFCEDC2;
        dividerViewBackground = R.color.c21222Eo80;

        pinkViewBackground = R.color.white;
        pinkLabelColor = R.color.c24262Co90;
        pinkImageColor = R.color.c24262Co90;

        greenViewBackground = R.color.cFCEDC2o90;
        greenLabelColor = R.color.c25202Eo90;
        greenImageColor = R.color.c25202Eo90;
        break;
      case 9:
        viewBackground = R.color.c2D243D;

        topViewBackground = R.color.c25202E;
        topLabelColor = R.color.whiteOpacity80;
        textFieldBackground = R.color.whiteOpacity80;
        textFieldHintColor = R.color.c705667;
        topButtonBackground = R.color.cFCEDC2;
        topButtonTextColor = R.color.black;

        secondaryViewBackground = R.color.c21222E;
        secondaryLabelColor = R.color.whiteOpacity80;
        secondaryImageColor = R.color.whiteOpacity80;

        // In theme 9 the third images use white while the third labels and button text use
        // whiteOpacity80. This is the only theme where thirdImageColor differs from
        // thirdLabelColor.
        thirdViewBackground = R.color.whiteOpacity80;
        thirdLabelColor = R.color.whiteOpacity80;
        thirdImageColor = R.color.white;
        thirdButtonTextColor = R.color.whiteOpacity80;

        mainViewBackground = R.color.blackOpacity20;
        mainButtonColor = R.color.whiteOpacity80;

        switchColor = R.color.cFCEDC2;
        sliderColor = R.color.cFCEDC2;
        dividerViewBackground = R.color.c21222Eo80;

        pinkViewBackground = R.color.white;
        pinkLabelColor = R.color.c24262Co90;
        pinkImageColor = R.color.c24262Co90;

        greenViewBackground = R.color.cFCEDC2;
        greenLabelColor = R.color.c25202Eo90;
        greenImageColor = R.color.c25202Eo90;
        break;
      case 10:
        viewBackground = R.color.blackOpacity20;

        topViewBackground = R.color.cFCE3CBo90;
        topLabelColor = R.color.c665E60;
        textFieldBackground = R.color.c665E60;
        textFieldHintColor = R.color.cAC9070o90;
        // Themes 10 and 11 both use the same c665E60 top button background, so this role does not
        // change between the pair.
        topButtonBackground = R.color.c665E60;
        topButtonTextColor = R.color.white;

        secondaryViewBackground = R.color.cFBC48Fo90;
        secondaryLabelColor = R.color.white;
        secondaryImageColor = R.color.white;

        thirdViewBackground = R.color.white;
        thirdLabelColor = R.color.white;
        thirdImageColor = R.color.white;
        thirdButtonTextColor = R.color.white;

        mainViewBackground = R.color.blackOpacity20;
        mainButtonColor = R.color.c665E60;

        // Themes 10 and 11 reuse the cFCEDC2 switch and slider color from themes 8 and 9.
        switchColor = R.color.cFCEDC2;
        sliderColor = R.color.cFCEDC2;
        dividerViewBackground = R.color.cFCD5B3o40;

        pinkViewBackground = R.color.white;
        pinkLabelColor = R.color.c665E60;
        pinkImageColor = R.color.c665E60;

        greenViewBackground = R.color.c665E60;
        greenLabelColor = R.color.white;
        greenImageColor = R.color.white;
        break;
      case 11:
        viewBackground = R.color.cFBD7B4;

        topViewBackground = R.color.cFCE3CB;
        topLabelColor = R.color.c665E60;
        textFieldBackground = R.color.c665E60;
        textFieldHintColor = R.color.cAC9070o90;
        topButtonBackground = R.color.c665E60;
        topButtonTextColor = R.color.white;

        secondaryViewBackground = R.color.cFBC48F;
        secondaryLabelColor = R.color.white;
        secondaryImageColor = R.color.white;

        // In theme 11 the third button text (c665E60) differs from the cAC9070 used by the other
        // third roles.
        thirdViewBackground = R.color.cAC9070;
        thirdLabelColor = R.color.cAC9070;
        thirdImageColor = R.color.cAC9070;
        thirdButtonTextColor = R.color.c665E60;

        mainViewBackground = R.color.whiteOpacity50;
        mainButtonColor = R.color.c665E60;

        switchColor = R.color.cFCEDC2;
        sliderColor = R.color.cFCEDC2;
        dividerViewBackground = R.color.cFCD5B3o40;

        pinkViewBackground = R.color.white;
        pinkLabelColor = R.color.c665E60;
        pinkImageColor = R.color.c665E60;

        greenViewBackground = R.color.c665E60;
        greenLabelColor = R.color.white;
        greenImageColor = R.color.white;
        break;
    }


    // setBackgroundColor needs an ARGB int, so the resource ID is resolved here through
    // ContextCompat with MyApplication.context. The list groups instead pass raw resource IDs on
    // to UI helpers.
    if (view != null) view.setBackgroundColor(ContextCompat.getColor(MyApplication.context, viewBackground));
    // Only null skips a group. An empty list is still handed to the helper.
    if (topViews != null) UI.viewsStyle(topViews, topViewBackground, 16f);
    if (topLabels != null) UI.labelsColor(topLabels, topLabelColor);
    if (textFields != null) UI.textFieldsColor(textFields, textFieldBackground, textFieldHintColor);
    // Top images get topLabelColor because there is no separate top image role, so top icons
    // always match the top text.
    if (topImages != null) UI.imagesColor(topImages, topLabelColor);
    // Top buttons get a filled background, unlike the third and main buttons further down.
    if (topButtons != null) UI.buttonsStyle(topButtons, topButtonBackground, topButtonTextColor, 16f);

    if (secondaryViews != null) UI.viewsStyle(secondaryViews, secondaryViewBackground, 16f);
    if (secondaryLabels != null) UI.labelsColor(secondaryLabels, secondaryLabelColor);
    if (secondaryImages != null) UI.imagesColor(secondaryImages, secondaryImageColor);

    if (thirdViews != null) UI.viewsStyle(thirdViews, thirdViewBackground, 16f);
    if (thirdLabels != null) UI.labelsColor(thirdLabels, thirdLabelColor);
    if (thirdImages != null) UI.imagesColor(thirdImages, thirdImageColor);
    // Third and main buttons get a transparent fill and null as the radius argument. Their theme
    // color is the text color.
    if (thirdButtons != null) UI.buttonsStyle(thirdButtons, R.color.transparent, thirdButtonTextColor, null);

    // Main views use the same float argument, 16f, as the top, secondary, third and pink views.
    if (mainViews != null) UI.viewsStyle(mainViews, mainViewBackground, 16f);
    // Main images take mainButtonColor, the foreground of the main panels they sit on.
    if (mainImages != null) UI.imagesColor(mainImages, mainButtonColor);
    if (mainButtons != null) UI.buttonsStyle(mainButtons, R.color.transparent, mainButtonColor, null);

    // Switches and sliders each get one theme color; in all eleven themes the two roles hold the
    // same resource.
    if (switches != null) UI.switchesStyle(switches, switchColor);
    if (sliders != null) UI.slidersStyle(sliders, sliderColor);
    // Divider views go through viewsColor with no float argument, unlike the other view groups
    // that use viewsStyle.
    if (dividerViews != null) UI.viewsColor(dividerViews, dividerViewBackground);

    // Pink views use the same 16f argument as most groups; only green views differ.
    if (pinkViews != null) UI.viewsStyle(pinkViews, pinkViewBackground, 16f);
    if (pinkLabels != null) UI.labelsColor(pinkLabels, pinkLabelColor);
    if (pinkImages != null) UI.imagesColor(pinkImages, pinkImageColor);

    // Green views pass 12f, the only view group that does not pass 16f.
    if (greenViews != null) UI.viewsStyle(greenViews, greenViewBackground, 12f);
    if (greenLabels != null) UI.labelsColor(greenLabels, greenLabelColor);
    if (greenImages != null) UI.imagesColor(greenImages, greenImageColor);
  }

  /**
   * Returns one themed color resource ID for a single role. The caller selects the role by passing
   * a non-null value in that role's parameter position and null in all the others. Only whether an
   * argument is null matters; its value is never read. The result is an R.color ID, so callers
   * must resolve it, for example with ContextCompat.getColor, before using it as a color.
   */
  public Integer getColor(Integer background, Integer label, Integer image, Integer button, Integer buttonText,
                              Integer hint, Integer divider, Integer orange, Integer celeste, Integer black30, Integer black90, Integer timerStart, Integer timerEnd) {
    // The defaults apply only for theme numbers outside 1–11. They match theme 1 except
    // button_Color, which is cEF693Co90 here and cEF693C in theme 1.
    Integer background_Color = R.color.whiteOpacity90;
    Integer label_Color = R.color.white;
    Integer image_Color = R.color.cFBE56B;
    Integer button_Color = R.color.cEF693Co90;
    Integer buttonText_Color = R.color.whiteOpacity90;
    Integer hint_Color = R.color.c424242;
    Integer divider_Color = R.color.white;
    Integer orange_Color = R.color.cFFFADF;
    Integer celeste_Color = R.color.green;
    Integer black30_Color = R.color.c424242o50;
    Integer black90_Color = R.color.whiteOpacity90;
    Integer timerStart_Color = R.color.white;
    Integer timerEnd_Color = R.color.cFBE56B;
    // Role names such as orange, celeste, black30 and black90 are only keys and do not fix the
    // resource. For example, theme 5 maps orange to c0F7EC5, the same resource it uses for
    // celeste.
    switch(PremiumModel.shared().themeApp()){
      case 1:
        background_Color = R.color.whiteOpacity90;
        label_Color = R.color.white;
        image_Color = R.color.cFBE56B;
        button_Color = R.color.cEF693C;
        buttonText_Color = R.color.whiteOpacity90;
        hint_Color = R.color.c424242;
        divider_Color = R.color.white;
        orange_Color = R.color.cFFFADF;
        celeste_Color = R.color.green;
        black30_Color = R.color.c424242o50;
        black90_Color = R.color.whiteOpacity90;
        timerStart_Color = R.color.white;
        timerEnd_Color = R.color.cFBE56B;
        break;
      case 2:
        background_Color = R.color.c262A34o90;
        label_Color = R.color.white;
        image_Color = R.color.cFBE56B;
        button_Color = R.color.cEF693Co90;
        buttonText_Color = R.color.c24262Co90;
        hint_Color = R.color.cCECECE;
        divider_Color = R.color.white;
        orange_Color = R.color.cFFFADF;
        celeste_Color = R.color.c186A9E;
        black30_Color = R.color.whiteOpacity50;
        black90_Color = R.color.whiteOpacity90;
        timerStart_Color = R.color.cCECECE;
        timerEnd_Color = R.color.cFBE56B;
        break;
      // Theme 3 differs from theme 2 in label, button, divider and orange.
      case 3:
        background_Color = R.color.c262A34o90;
        label_Color = R.color.c9297A6;
        image_Color = R.color.cFBE56B;
        button_Color = R.color.cEF693C;
        buttonText_Color = R.color.c24262Co90;
        hint_Color = R.color.cCECECE;
        divider_Color = R.color.c9297A6;
        orange_Color = R.color.white;
        celeste_Color = R.color.c186A9E;
        black30_Color = R.color.whiteOpacity50;
        black90_Color = R.color.whiteOpacity90;
        timerStart_Color = R.color.cCECECE;
        timerEnd_Color = R.color.cFBE56B;
        break;
      case 4:
        background_Color = R.color.cDFF7FBo90;
        label_Color = R.color.white;
        image_Color = R.color.cFBE56Bo90;
        button_Color = R.color.cEF693Co90;
        buttonText_Color = R.color.c424242;
        hint_Color = R.color.c323637;
        divider_Color = R.color.white;
        orange_Color = R.color.cFFFADF;
        celeste_Color = R.color.c0F7EC5;
        black30_Color = R.color.whiteOpacity80;
        black90_Color = R.color.cDFF7FBo90;
        timerStart_Color = R.color.white;
        timerEnd_Color = R.color.cFBE56B;
        break;
      case 5:
        background_Color = R.color.cDFF7FBo90;
        label_Color = R.color.c005F9B;
        image_Color = R.color.cFFBE05;
        button_Color = R.color.cEF693C;
        buttonText_Color = R.color.whiteOpacity90;
        hint_Color = R.color.c323637;
        divider_Color = R.color.c323637;
        orange_Color = R.color.c0F7EC5;
        celeste_Color = R.color.c0F7EC5;
        black30_Color = R.color.whiteOpacity80;
        black90_Color = R.color.cDFF7FB;
        timerStart_Color = R.color.white;
        timerEnd_Color = R.color.cFBE56B;
        break;
      case 6:
        background_Color = R.color.cDCEBDFo90;
        label_Color = R.color.white;
        image_Color = R.color.cFBE56Bo90;
        button_Color = R.color.cEF693Co90;
        buttonText_Color = R.color.c738989;
        hint_Color = R.color.c2C2C2C;
        divider_Color = R.color.white;
        orange_Color = R.color.cFD846F;
        celeste_Color = R.color.c33925E;
        black30_Color = R.color.c738989;
        black90_Color = R.color.cDCEBDFo90;
        timerStart_Color = R.color.white;
        timerEnd_Color = R.color.cFBE56B;
        break;
      case 7:
        background_Color = R.color.cDCEBDF;
        label_Color = R.color.c7B9090;
        image_Color = R.color.cFFBE05;
        button_Color = R.color.cEF693C;
        buttonText_Color = R.color.c738989;
        hint_Color = R.color.c2C2C2C;
        divider_Color = R.color.c2C2C2C;
        orange_Color = R.color.cFD846F;
        celeste_Color = R.color.c33925E;
        black30_Color = R.color.c738989;
        black90_Color = R.color.cDCEBDF;
        timerStart_Color = R.color.white;
        timerEnd_Color = R.color.cFBE56B;
        break;
      // Themes 8 and 9 are the only ones whose timer runs from c25202Eo90 to cEF693C. Most other
      // themes use white to cFBE56B, and themes 2 and 3 start at cCECECE.
      case 8:
        background_Color = R.color.c25202Eo90;
        label_Color = R.color.white;
        image_Color = R.color.cFBE56B;
        button_Color = R.color.cEF693Co90;
        buttonText_Color = R.color.c24262Co90;
        hint_Color = R.color.whiteOpacity80;
        divider_Color = R.color.whiteOpacity80;
        orange_Color = R.color.cFCEDC2;
        celeste_Color = R.color.cFCEDC2;
        black30_Color = R.color.c705667;
        black90_Color = R.color.whiteOpacity90;
        timerStart_Color = R.color.c25202Eo90;
        timerEnd_Color = R.color.cEF693C;
        break;
      case 9:
        background_Color = R.color.c25202E;
        label_Color = R.color.white;
        image_Color = R.color.cFBE56B;
        button_Color = R.color.cEF693C;
        buttonText_Color = R.color.c24262Co90;
        hint_Color = R.color.whiteOpacity80;
        divider_Color = R.color.whiteOpacity80;
        orange_Color = R.color.cFCEDC2;
        celeste_Color = R.color.cFCEDC2;
        black30_Color = R.color.c705667;
        black90_Color = R.color.whiteOpacity90;
        timerStart_Color = R.color.c25202Eo90;
        timerEnd_Color = R.color.cEF693C;
        break;
      case 10:
        background_Color = R.color.cFCE3CBo90;
        label_Color = R.color.white;
        image_Color = R.color.cFBE56B;
        button_Color = R.color.cEF693Co90;
        buttonText_Color = R.color.c665E60;
        hint_Color = R.color.c665E60;
        divider_Color = R.color.whiteOpacity80;
        orange_Color = R.color.cFCEDC2;
        celeste_Color = R.color.cBD6A3B;
        black30_Color = R.color.cBF6A35;
        black90_Color = R.color.cFCE3CBo90;
        timerStart_Color = R.color.white;
        timerEnd_Color = R.color.cFBE56B;
        break;
      case 11:
        background_Color = R.color.cFCE3CB;
        label_Color = R.color.cAC9070;
        image_Color = R.color.cFFBE05;
        button_Color = R.color.cEF693C;
        buttonText_Color = R.color.c665E60;
        hint_Color = R.color.c665E60;
        divider_Color = R.color.c665E60;
        orange_Color = R.color.cF4997A;
        celeste_Color = R.color.cBD6A3B;
        black30_Color = R.color.cBF6A35;
        black90_Color = R.color.cFCE3CB;
        timerStart_Color = R.color.white;
        timerEnd_Color = R.color.cFBE56B;
        break;
    }

    // The first non-null argument in parameter order wins, so passing two non-null roles returns
    // the earlier one. For example, getColor(null, 1, 1, null, ...) under theme 5 returns
    // label_Color, R.color.c005F9B, and the image argument is ignored. If every argument is null,
    // the result is R.color.transparent whatever the theme.
    if (background != null) return background_Color;
    else if (label != null) return label_Color;
    else if (image != null) return image_Color;
    else if (button != null) return button_Color;
    else if (buttonText != null) return buttonText_Color;
    else if (hint != null) return hint_Color;
    else if (divider != null) return divider_Color;
    else if (orange != null) return orange_Color;
    else if (celeste != null) return celeste_Color;
    else if (black30 != null) return black30_Color;
    else if (black90 != null) return black90_Color;
    else if (timerStart != null) return timerStart_Color;
    else if (timerEnd != null) return timerEnd_Color;
    else return R.color.transparent;
  }
  
  /**
   * Requires MyApplication.context to hold a MainActivity; any other context type makes the cast
   * throw ClassCastException. Both style methods run on that activity, toolbar first.
   */
  public void commonStyle() {
    ((MainActivity)MyApplication.context).initToolbarStyle();
    ((MainActivity)MyApplication.context).initNavigationStyle();
  }
  
  /**
   * Colors one navigation bar item. The icon drawable and the label always share one theme color,
   * and the container gets the theme background. container is dereferenced without a null check,
   * so it must not be null.
   */
  public void navigationBarStyle(Drawable icon, TextView label, RelativeLayout container) {
    // Defaults for theme numbers outside 1–11. Theme 1 keeps this icon and title color but
    // switches the background to white.
    Integer background_Color = R.color.whiteOpacity90;
    Integer iconTitle_Color = R.color.c424242o50;

    // Same pairing as in applyStyle. The first theme of each pair uses the ...o90 background and
    // the second the opaque one; both share the icon and title color.
    switch(PremiumModel.shared().themeApp()){
      case 1:
        background_Color = R.color.white;
        iconTitle_Color = R.color.c424242o50;
        break;
      case 2:
        background_Color = R.color.c181A20o90;
        iconTitle_Color = R.color.whiteOpacity50;
        break;
      case 3:
        background_Color = R.color.c181A20;
        iconTitle_Color = R.color.whiteOpacity50;
        break;
      case 4:
        background_Color = R.color.c0F7EC5o90;
        iconTitle_Color = R.color.whiteOpacity80;
        break;
      case 5:
        background_Color = R.color.c0F7EC5;
        iconTitle_Color = R.color.whiteOpacity80;
        break;
      case 6:
        background_Color = R.color.cF0F7F7o90;
        iconTitle_Color = R.color.c738989;
        break;
      case 7:
        background_Color = R.color.cF0F7F7;
        iconTitle_Color = R.color.c738989;
        break;
      case 8:
        background_Color = R.color.c2D243Do90;
        iconTitle_Color = R.color.c705667;
        break;
      case 9:
        background_Color = R.color.c2D243D;
        iconTitle_Color = R.color.c705667;
        break;
      case 10:
        background_Color = R.color.cF7A35Do90;
        iconTitle_Color = R.color.cBF6A35;
        break;
      case 11:
        background_Color = R.color.cF7A35D;
        iconTitle_Color = R.color.cBF6A35;
        break;
    }

    // The drawable and the text both receive the resource ID, leaving resolution to the UI
    // helpers.
    UI.imageColor(icon, iconTitle_Color);
    UI.textColor(label, iconTitle_Color);
    // Resolved here because setBackgroundColor takes an ARGB int rather than a resource ID.
    container.setBackgroundColor(ContextCompat.getColor(MyApplication.context, background_Color));
  }
  
  /**
   * Sets the bottom navigation background and builds one checked/unchecked ColorStateList. That
   * same list tints both the tab icons and the tab text, so a selected tab's icon and label always
   * change color together.
   */
  public void tabBarStyle(BottomNavigationView tabBar) {
    Integer background_Color = R.color.whiteOpacity90;
    // Theme 1 keeps these two tab colors and changes only the background, so these defaults also
    // serve as theme 1's tab colors.
    Integer tabUncheck_Color = R.color.c424242o50;
    Integer tabCheck_Color = R.color.c424242;

    switch(PremiumModel.shared().themeApp()){
      case 1:
        background_Color = R.color.white;
        break;
      case 2:
        background_Color = R.color.c181A20o90;
        tabUncheck_Color = R.color.whiteOpacity50;
        tabCheck_Color = R.color.white;
        break;
      case 3:
        background_Color = R.color.c181A20;
        tabUncheck_Color = R.color.whiteOpacity50;
        tabCheck_Color = R.color.white;
        break;
      case 4:
        background_Color = R.color.c0F7EC5o90;
        tabUncheck_Color = R.color.whiteOpacity50;
        tabCheck_Color = R.color.white;
        break;
      case 5:
        background_Color = R.color.c0F7EC5;
        tabUncheck_Color = R.color.whiteOpacity50;
        tabCheck_Color = R.color.white;
        break;
      case 6:
        background_Color = R.color.cF0F7F7o90;
        tabUncheck_Color = R.color.c738989o50;
        tabCheck_Color = R.color.c738989;
        break;
      case 7:
        background_Color = R.color.cF0F7F7;
        tabUncheck_Color = R.color.c738989o50;
        tabCheck_Color = R.color.c738989;
        break;
      case 8:
        background_Color = R.color.c2D243Do90;
        tabUncheck_Color = R.color.c705667;
        tabCheck_Color = R.color.cFDEEC3;
        break;
      case 9:
        background_Color = R.color.c2D243D;
        tabUncheck_Color = R.color.c705667;
        tabCheck_Color = R.color.cFDEEC3;
        break;
      case 10:
        background_Color = R.color.cF7A35Do90;
        tabUncheck_Color = R.color.cBF6A35;
        tabCheck_Color = R.color.white;
        break;
      case 11:
        background_Color = R.color.cF7A35D;
        tabUncheck_Color = R.color.cBF6A35;
        tabCheck_Color = R.color.white;
        break;
    }


    // Resolves the resource to an ARGB int, writes it as hex and parses it back below. For
    // example, 0xFF424242 becomes "#ff424242", which Color.parseColor reads as 0xFF424242 again.
    String uncheck = "#" + Integer.toHexString(ContextCompat.getColor(MyApplication.context, tabUncheck_Color));
    String check = "#" + Integer.toHexString(ContextCompat.getColor(MyApplication.context, tabCheck_Color));


    // The first spec matches any item that is not checked and the second matches checked items, so
    // every tab falls into exactly one of the two.
    int[][] states = new int[][] {
            new int[] { -android.R.attr.state_checked },
            new int[] { android.R.attr.state_checked }
    };
    // Colors are listed in the same order as the state specs: unchecked first, then checked.
    int[] colors = new int[] {
            Color.parseColor(uncheck),
            Color.parseColor(check)
    };
    ColorStateList cs = new ColorStateList(states, colors);

    // The background is resolved straight from its resource ID, unlike the tab colors, which go
    // through the hex string.
    tabBar.setBackgroundColor(ContextCompat.getColor(MyApplication.context, background_Color));
    tabBar.setItemIconTintList(cs);
    tabBar.setItemTextColor(cs);

  }

}
