/*
 * Collects a typed message and, on send, opens an email chooser with that text plus the app
 * version, device model and Android release appended. onCreate sets the title, or goes to the
 * books screen if MyApplication.forDetectAppTerminated is null. onCreateView binds the views and
 * the send handler. Each onResume shows the up arrow and re-applies the theme through
 * ThemeAppManager, and onPause hides the arrow and the keyboard.
 */
package com.obbenix.Screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaredrummler.android.device.DeviceName;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

import java.util.Arrays;

/*
 * Обратная связь
 *
 */

public class FeedbackVC extends BaseVC {

    private View parentView;
    private TextView describeLabel;
    private EditText messageTextView;
    private Button sendButton;

    private View messageCoverView;
    private View describeCoverView;

    public FeedbackVC() {
        this.setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }

        ((com.obbenix.Activities.MainActivity) MyApplication.context).setTitle(true, R.string.feedback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vc_feedback, container, false);
        initViews(view);
        initThemeBG();
        initStyle();
        sendTouch();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((com.obbenix.Activities.MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((com.obbenix.Activities.MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Styling is redone on every resume, not only when the view is created.
        initThemeApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((com.obbenix.Activities.MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((com.obbenix.Activities.MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Closes the soft keyboard, which the message field may have opened, when the screen is
        // left.
        hideKeyboard();
    }

    private void initViews(View view) {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        messageTextView = view.findViewById(R.id.messageTextView);
        describeLabel = view.findViewById(R.id.letterlabel);
        sendButton = view.findViewById(R.id.sendButton);

        messageCoverView = view.findViewById(R.id.messageView);
        // The feedback layout has no panel of its own behind the label.
        describeCoverView = view.findViewById(R.id.letterlabel);
    }

    private void initThemeApp() {
        // The arguments are positional: each listed view sits in a fixed slot, so moving one
        // changes how it is styled. Every other slot is null.
        ThemeAppManager.shared().applyStyle(parentView,
                Arrays.asList(messageCoverView),
                null,
                Arrays.asList(messageTextView),
                null,
                Arrays.asList(sendButton),
                Arrays.asList(describeCoverView),
                Arrays.asList(describeLabel), null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null);
    }

    private void initStyle() {

    }

    private void sendTouch() {
        UI.click(sendButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                // Only a fully empty field is rejected. A message of just spaces has nonzero
                // length and is sent.
                if (messageTextView.getText().toString().isEmpty()) {
                    Toast.makeText(MyApplication.context, R.string.lay_feedback_letter, Toast.LENGTH_SHORT).show();
                    return;
                }
                sendFeedback();
            }
        }, true);
    }

    private void sendFeedback() {

        // Gathered at send time, so the footer describes the build and device in use when the
        // message goes out.
        String appVersion = Utils.shared().getCurrentVersion();
        String androidVersion = Build.VERSION.RELEASE;
        String model = DeviceName.getDeviceName();

        // The body is the typed text, a blank line and a line of tildes, then one line each for
        // app version, device model and Android release.
        String message = messageTextView.getText().toString() + "\n\n~~~~~~~~~~~~~~~~~~~~ \n" +
                "app version: " + appVersion + "\n" +
                "devise model: " + model + "\n" +
                "Android: " + androidVersion + "\n";

        Intent email = new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the handlers to apps that accept email. EXTRA_EMAIL is passed as a
        // String array, the form that extra takes.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Письмо от ~С Богом 365~");
        email.putExtra(Intent.EXTRA_TEXT, message);

        //start email intent
        try {
            // The chooser is shown even when a default mail app exists. When no app can handle the
            // intent, the catch asks to try later instead of crashing.
            startActivity(Intent.createChooser(email, getResources().getString(R.string.search)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), getResources().getString(R.string.please_try_later), Toast.LENGTH_LONG).show();
        }
    }


}
