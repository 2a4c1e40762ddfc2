/*
 * Feedback screen fragment: it inflates the layout, wraps it in FeedbackV and wires the send
 * button. For an authorized user it prefills and locks the name and email fields. A tap logs an
 * analytics event and then calls sendRequest, which builds a device-info string and posts subject,
 * message, name, email and that string through SendFeedbackRequester. On success the form is
 * cleared and the server's message is shown in a toast. The inherited isRequestInProgress flag
 * blocks overlapping sends and is reset in both the success and failure callbacks.
 */
package com.obbenix.Screens.Feedback;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jaredrummler.android.device.DeviceName;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.ProfileModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Requesters.SendFeedbackRequester;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

import retrofit2.Call;

public class FeedbackVC extends BaseVC {

    public FeedbackVC() {
        // Keeps this instance, with its in-progress flag and task list, across configuration
        // changes. onCreateView still builds a new viewManager for each new view.
        this.setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this static marker is null, creation redirects to the books screen instead of
        // staying here.
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle(true, R.string.feedback);

        View view = inflater.inflate(R.layout.vc_feedback, container, false);
        // viewManager must exist before initTouch and fillData, since both read its fields.
        viewManager = new FeedbackV(view);
        initTouch();

        fillData();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Theme styling runs on every resume, not once in onCreateView, so it is reapplied
        // whenever the screen returns to the foreground.
        viewManager.initThemeApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        // The keyboard is hidden whenever the screen leaves the foreground, for example when
        // navigating away mid-typing.
        hideKeyboard();
    }

    private void fillData() {
        // A guest's name and email fields stay empty and editable, and they are sent with whatever
        // the user typed.
        if (CommonModel.shared().authorized()) {
            viewManager.nameTextField.setText(ProfileModel.shared().user().name);
            viewManager.emailTextField.setText(ProfileModel.shared().user().email);

            //disable editing if logged
            viewManager.nameTextField.setEnabled(false);
            // The disabled fields are still read in sendRequest, so a logged-in user's profile
            // name and email are what get sent.
            viewManager.emailTextField.setEnabled(false);
        }
    }

    private void sendRequest() {
        // Check-and-set guard: a second tap while a request is pending returns here without
        // sending again.
        if (isRequestInProgress) {
            return;
        } else {
            isRequestInProgress = true;
        }

        String appVersion = Utils.shared().getCurrentVersion();
        String androidVersion = Build.VERSION.RELEASE;

        // Example: version "2.1", device "Pixel 5" and Android "12" give "app version: 2.1\n
        // devise model: Pixel 5\n Android: 12\n".
        String deviceInfo = "app version: " + appVersion +
                "\n devise model: " + DeviceName.getDeviceName() +
                "\n Android: " + androidVersion + "\n";

        // The constructor arguments are positional: subject, message, name, email, then device
        // info.
        new SendFeedbackRequester(viewManager.subjectTextField.getText().toString(),
        viewManager.messageTextView.getText().toString(), viewManager.nameTextField.getText().toString(),
        viewManager.emailTextField.getText().toString(), deviceInfo) {
            @Override
            public void success(MessageDto dto) {
                isRequestInProgress = false;

                // clearData refills name and email for a logged-in user, so after a successful
                // send only subject and message end up empty.
                clearData();
                hideKeyboard();

                Toast.makeText(MyApplication.context, dto.message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(String error) {
                // The base failure handling runs first, and then the flag is cleared so the user
                // can tap send again.
                super.failure(error);
                isRequestInProgress = false;
            }

            @Override
            public void completionTask(Call task) {
                // The started Call is added to the inherited tasksId list.
                tasksId.add(task);
            }
        }.doRequest();
    }

    private void clearData() {
        viewManager.nameTextField.setText("");
        viewManager.emailTextField.setText("");
        viewManager.subjectTextField.setText("");
        viewManager.messageTextView.setText("");

        // Refilling after the wipe restores a logged-in user's profile values, which the user
        // cannot edit anyway.
        fillData();
    }

    private void initTouch() {
        UI.click(viewManager.sendButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                sendTouch();
            }
        }, true);
    }

    private void sendTouch() {
        // The event is logged before the in-progress check, so taps that sendRequest ignores are
        // still counted.
        FirebaseModel.shared().sendAnalytics(getContext(), "w_feedback_tap_send", null);

        sendRequest();
    }

    private FeedbackV viewManager;
}
