/*
 * Finds the profile screen's widgets in the inflated layout and groups them for theming: five
 * containers, five icons and five text fields. The constructor looks up the views and sets the
 * background. The colours come later from initThemeApp, which the controller calls on each resume.
 * ProfileEditVC reads the public text fields to fill and send the profile, and it wires the two
 * buttons.
 */
package com.obbenix.Screens.ProfileEdit;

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
 * Widgets of the profile screen: name, e-mail, the current password and the new one twice, the
 * save button and the delete-account button.
 */
public class ProfileEditV extends BaseV {

    public ProfileEditV(View view) {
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
        passwordNewTextField = view.findViewById(R.id.passwordNewTextField);
        passwordConfirmationTextField = view.findViewById(R.id.passwordConfirmationTextField);
        saveButton = view.findViewById(R.id.saveButton);
        deleteButton = view.findViewById(R.id.deleteButton);

        // view1 to view5 and image1 to image5 are found only for styling and are not kept as named
        // fields.
        topViews = Arrays.asList(view.findViewById(R.id.view1), view.findViewById(R.id.view2), view.findViewById(R.id.view3),
                view.findViewById(R.id.view4), view.findViewById(R.id.view5));
        topImages = Arrays.asList(view.findViewById(R.id.image1), view.findViewById(R.id.image2),
                view.findViewById(R.id.image3), view.findViewById(R.id.image4),
                view.findViewById(R.id.image5));
        textFields = Arrays.asList(nameTextField, emailTextField, passwordTextField, passwordNewTextField, passwordConfirmationTextField);
    }

    /**
     * Called from ProfileEditVC.onResume. The delete button takes the slot of AuthorizationV's
     * secondary buttons.
     */
    public void initThemeApp() {
        // Six arguments are set: the parent view, the top views, the text fields, the images, the
        // save button in the sixth slot and the delete button in the thirteenth. The other 19 are
        // null, including the third, which takes labels on the gift screen.
        ThemeAppManager.shared().applyStyle(parentView, topViews, null, textFields, topImages, Arrays.asList(saveButton), null, null, null, null,
                null, null, Arrays.asList(deleteButton), null, null, null, null, null, null, null,
                null, null, null, null, null);
    }

    public View parentView;
    public EditText nameTextField;
    public EditText emailTextField;
    public EditText passwordTextField;
    public EditText passwordNewTextField;
    public EditText passwordConfirmationTextField;
    public Button saveButton;
    public Button deleteButton;

    /**
     * The root of the inflated layout; initViews searches only under it.
     */
    private View view;

    private List<View> topViews;
    private List<ImageView> topImages;
    private List<EditText> textFields;
}
