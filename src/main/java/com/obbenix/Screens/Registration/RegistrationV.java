/*
 * Finds the sign-up widgets in the inflated layout and groups four containers, four icons and four
 * text fields for theming. The constructor looks up the views and sets the background.
 * RegistrationVC calls initThemeApp on each resume and reads the public fields to send the form.
 */
package com.obbenix.Screens.Registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.R;
import com.obbenix.Views.BaseV;

import java.util.Arrays;
import java.util.List;

/**
 * Widgets of the sign-up screen: name, e-mail, password and its confirmation, each in its own
 * container with an icon.
 */
public class RegistrationV extends BaseV {

    public RegistrationV(View view) {
        this.view = view;
        // Runs before initThemeBG, because it assigns themeBGImageView.
        initViews();
        initThemeBG();
    }

    private void initViews() {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        nameTextField = view.findViewById(R.id.nameTextField);
        emailTextField = view.findViewById(R.id.emailTextField);
        passwordTextField = view.findViewById(R.id.passwordTextField);
        passwordConfirmationTextField = view.findViewById(R.id.passwordConfirmationTextField);
        registrationButton = view.findViewById(R.id.registrationButton);

        // The containers and icons are kept only in these lists, for styling.
        topViews = Arrays.asList(view.findViewById(R.id.view1), view.findViewById(R.id.view2),
                view.findViewById(R.id.view3), view.findViewById(R.id.view4));
        topImages = Arrays.asList(view.findViewById(R.id.image1), view.findViewById(R.id.image2),
                view.findViewById(R.id.image3), view.findViewById(R.id.image4));
        // The four fields are kept in form order in one list so applyStyle can style them
        // together.
        textFields = Arrays.asList(nameTextField, emailTextField, passwordTextField, passwordConfirmationTextField);
    }

    /**
     * Called from RegistrationVC.onResume, in the argument positions AuthorizationV uses.
     */
    public void initThemeApp() {
        // Five arguments are set, in the same slots as ProfileEditV's apart from its delete
        // button; the other 20 are null.
        ThemeAppManager.shared().applyStyle(parentView, topViews, null, textFields, topImages, Arrays.asList(registrationButton), null, null, null, null,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null);
    }

    public View parentView;
    public EditText nameTextField;
    public EditText emailTextField;
    public EditText passwordTextField;
    public EditText passwordConfirmationTextField;
    public Button registrationButton;

    /**
     * The root passed to the constructor; every lookup searches under it.
     */
    private View view;

    private List<View> topViews;
    private List<ImageView> topImages;
    private List<EditText> textFields;
}
