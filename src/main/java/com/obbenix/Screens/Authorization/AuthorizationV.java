/*
 * Wraps the inflated sign-in layout: the constructor looks up the email and password fields, the
 * four buttons and the decorative views, then groups them into lists. The owning screen reads the
 * public fields to attach click handlers and read what was typed. It also calls initThemeApp on
 * each resume to restyle the groups. initViews has to run first, because every later step reads
 * the fields it fills.
 */
package com.obbenix.Screens.Authorization;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.R;
import com.obbenix.Views.BaseV;

import java.util.Arrays;
import java.util.List;

public class AuthorizationV extends BaseV {

    private View view;
    public View parentView;
    public EditText emailTextField;
    public EditText passwordTextField;
    public Button authorizeButton;
    public Button authorizeByGoogleButton;
    public Button registrationButton;
    public Button forgotPasswordButton;
    private View view1;
    private View view2;
    private ImageView image1;
    private ImageView image2;
    private TextView label1;
    public List<View> topViews;
    public List<EditText> textFields;
    public List<ImageView> topImages;

    /**
     * The layout view is stored before initViews because every lookup goes through it. initThemeBG
     * runs last, so the inherited themeBGImageView is already assigned when it runs.
     */
    public AuthorizationV(View view) {
        super();
        this.view = view;
        initViews();
        initStyle();
        initThemeBG();
    }

    // MARK: -
    // MARK: Private

    private void initViews() {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        emailTextField = view.findViewById(R.id.emailTextField);
        passwordTextField = view.findViewById(R.id.passwordTextField);
        authorizeButton = view.findViewById(R.id.authorizeButton);
        authorizeByGoogleButton = view.findViewById(R.id.authorizeByGoogleButton);
        registrationButton = view.findViewById(R.id.registrationButton);
        forgotPasswordButton = view.findViewById(R.id.forgotPasswordButton);
        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        label1 = view.findViewById(R.id.label1);
        // Arrays.asList gives fixed-size lists, so these groups are built once per layout and
        // cannot grow or shrink later.
        topViews = Arrays.asList(view1, view2);
        topImages = Arrays.asList(image1, image2);
        textFields = Arrays.asList(emailTextField, passwordTextField);
    }

    /**
     * Each list goes in at a fixed argument position, so moving a list changes which group it is
     * handed in as. The two sign-in buttons share one position, and the registration and
     * forgot-password buttons share another. Null fills the positions this screen has no views
     * for.
     */
    public void initThemeApp() {
        ThemeAppManager.shared().applyStyle(
                parentView,
                topViews,
                null,
                textFields,
                topImages,
                Arrays.asList(
                        authorizeButton,
                        authorizeByGoogleButton
                ),
                null,
                null,
                null,
                null,
                Arrays.asList(
                        label1
                ),
                null,
                Arrays.asList(
                        registrationButton,
                        forgotPasswordButton
                ),
                null,
                null,
                null,
                null,
                null, null, null, null, null, null, null, null
        );
    }

    private void initStyle() {
    }

}
