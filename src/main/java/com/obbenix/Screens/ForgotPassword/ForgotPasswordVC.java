/*
 * Forgot-password screen fragment: it inflates the layout, wraps it in ForgotPasswordV and wires
 * the send button. A tap logs an analytics event and then sends the email field's text through
 * ForgotPasswordRequester. On success a dialog shows the server's message, and its OK button
 * leaves the screen. The inherited isRequestInProgress flag blocks duplicate sends and is cleared
 * in both callbacks. onResume and onPause toggle the action bar's up button, and onResume also
 * reapplies the theme.
 */
package com.obbenix.Screens.ForgotPassword;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Requesters.ForgotPasswordRequester;
import com.obbenix.Utils.UI;

import retrofit2.Call;

public class ForgotPasswordVC extends BaseVC {

    public ForgotPasswordVC() {
        // Keeps this instance and its in-progress flag across configuration changes. onCreateView
        // still builds a new viewManager for each new view.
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
        ((MainActivity) getActivity()).setTitle(true, R.string.forgot_password);

        View view = inflater.inflate(R.layout.vc_forgot_password, container, false);
        // viewManager must be assigned before initTouch, which attaches the click handler to its
        // sendButton.
        viewManager = new ForgotPasswordV(view);
        initTouch();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Theme styling is reapplied every time the screen returns to the foreground.
        viewManager.initThemeApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        // The keyboard is hidden whenever the screen leaves the foreground.
        hideKeyboard();
    }

    private void sendRequest() {
        // Check-and-set guard: a second tap while a request is pending returns without sending
        // again.
        if (isRequestInProgress) {
            return;
        } else {
            isRequestInProgress = true;
        }

        new ForgotPasswordRequester(viewManager.emailTextField.getText().toString()) {
            @Override
            public void success(MessageDto dto) {
                isRequestInProgress = false;

                // setCancelable(false) stops back presses and outside touches from dismissing the
                // dialog, so goBack runs only from the OK button.
                new AlertDialog.Builder(MyApplication.context).setTitle(R.string.success).setMessage(dto.message).
                        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                goBack();
                            }
                        }).setCancelable(false).show();
            }

            @Override
            public void failure(String error) {
                // The base failure handling runs first, and then the flag is cleared so the user
                // can retry with the same or a corrected email.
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
        FirebaseModel.shared().sendAnalytics(getContext(), "w_forgot_password_tap_send", null);

        sendRequest();
    }

    private ForgotPasswordV viewManager;
}
