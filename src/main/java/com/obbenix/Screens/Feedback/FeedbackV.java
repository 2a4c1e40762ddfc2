/*
 * Binds the feedback layout's widgets to fields and groups them into lists by role (top
 * containers, top icons, text inputs) so the theme manager can style each group in one call. The
 * constructor does the view lookup and the one-time setup. FeedbackVC reads the public fields
 * directly to prefill, read and clear the form. It also calls initThemeApp on every resume, so
 * styling is reapplied each time the screen comes back.
 */
package com.obbenix.Screens.Feedback;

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

public class FeedbackV extends BaseV {

    /**
     * initViews must run first, because it assigns every field, including the inherited
     * themeBGImageView and the text fields, that the later steps use.
     */
    public FeedbackV(View view) {
        this.view = view;
        initViews();
        initStyle();
        initThemeBG();
        initLocalized();
    }

    private void initViews() {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        nameTextField = view.findViewById(R.id.nameTextField);
        subjectTextField = view.findViewById(R.id.subjectTextField);
        emailTextField = view.findViewById(R.id.emailTextField);
        messageTextView = view.findViewById(R.id.messageTextView);
        letterlabel = view.findViewById(R.id.letterlabel);
        messageView = view.findViewById(R.id.messageView);
        sendButton = view.findViewById(R.id.sendButton);

        view1 = view.findViewById(R.id.view1);
        view2 = view.findViewById(R.id.view2);
        view3 = view.findViewById(R.id.view3);

        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);

        // messageView is grouped with the three top views, so it gets the same styling as them.
        // Arrays.asList returns fixed-size lists, so these groups cannot grow or shrink after this
        // point.
        topViews = Arrays.asList(view1, view2, view3, messageView);
        topImages = Arrays.asList(image1, image2, image3);
        // messageTextView is an EditText, so it is styled as a text field along with the three
        // single-line inputs.
        textFields = Arrays.asList(nameTextField, subjectTextField, emailTextField, messageTextView);
        
    }

    private void initStyle() {
    }

    public void initThemeApp() {
        // Arguments are positional. Each null marks a role this screen has no views for, so the
        // order must match applyStyle.
        ThemeAppManager.shared().applyStyle(parentView, topViews, null, textFields, topImages, Arrays.asList(sendButton), null,null, null, null,
                Arrays.asList(letterlabel), null, null, null, null, null, null, null, null, null,
                null, null, null, null, null);
    }

    private void initLocalized() {
        nameTextField.setHint(nameTextField.getHint());
        subjectTextField.setHint(subjectTextField.getHint());
        emailTextField.setHint(emailTextField.getHint());
        messageTextView.setHint(messageTextView.getHint());
    }

    /**
     * These are public so the controller can set, read and disable them without getters.
     */
    public View parentView;
    public Button sendButton;
    public EditText nameTextField;
    public EditText subjectTextField;
    public EditText emailTextField;
    public EditText messageTextView;
    public TextView letterlabel;
    public View messageView;

    /**
     * Root of the inflated layout, kept only as the source for the findViewById lookups.
     */
    private View view;

    private View view1;
    private View view2;
    private View view3;

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;


    private List<View> topViews;
    private List<ImageView> topImages;
    private List<EditText> textFields;
}
