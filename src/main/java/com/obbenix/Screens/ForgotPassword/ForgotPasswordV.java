/*
 * Binds the forgot-password layout's widgets: one email field, a send button, one top container
 * and one top icon. The constructor does the lookup and the one-time setup. ForgotPasswordVC reads
 * the public fields directly and calls initThemeApp on each resume to style them through the theme
 * manager.
 */
package com.obbenix.Screens.ForgotPassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.R;
import com.obbenix.Views.BaseV;

import java.util.Arrays;
import java.util.List;

public class ForgotPasswordV extends BaseV {

    /**
     * initViews must run before initThemeBG, because it assigns the inherited themeBGImageView
     * that the background step relies on.
     */
    public ForgotPasswordV(View view) {
        this.view = view;
        initViews();
        initStyle();
        initThemeBG();
    }

    private void initViews() {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        emailTextField = view.findViewById(R.id.emailTextField);
        sendButton = view.findViewById(R.id.sendButton);

        view1 = view.findViewById(R.id.view1);
        image1 = view.findViewById(R.id.image1);

        // Single-item lists, because applyStyle takes a list for each role.
        topViews = Arrays.asList(view1);
        topImages = Arrays.asList(image1);
        textFields = Arrays.asList(emailTextField);

    }

    private void initStyle() {
    }

    /**
     * Called from ForgotPasswordVC.onResume. The nulls keep every list in the position applyStyle
     * expects.
     */
    public void initThemeApp() {
        ThemeAppManager.shared().applyStyle(parentView, topViews, null, textFields, topImages, Arrays.asList(sendButton), null,null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null);
    }


    /**
     * These are public so the controller can read the email text and attach the click handler.
     */
    public View parentView;
    public EditText emailTextField;
    public Button sendButton;

    /**
     * Root of the inflated layout, used only as the source for the findViewById lookups.
     */
    private View view;

    private View view1;

    private ImageView image1;


    private List<View> topViews;
    private List<ImageView> topImages;
    private List<EditText> textFields;
}
