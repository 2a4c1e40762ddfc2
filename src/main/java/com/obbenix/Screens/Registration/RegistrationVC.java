/*
 * Sends the four sign-up fields to the server and, on success, hands the new profile to the static
 * authorizationDelegate to finish the login. Unlike the profile and gift screens, it sends the
 * request without checkToken. isRequestInProgress is set before the request and cleared on success
 * or failure, so repeated taps send only one request. Each Call goes into tasksId.
 */
package com.obbenix.Screens.Registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.AuthorizationDelegate;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.ProfileDto;
import com.obbenix.ServerAPI.Requesters.RegistrationRequester;
import com.obbenix.Utils.UI;

import retrofit2.Call;

/**
 * Sign-up screen. A registered user is logged in through the AuthorizationVC that opened this
 * screen, so both screens leave the back stack.
 */
public class RegistrationVC extends BaseVC {

    /**
     * Set by AuthorizationVC.registrationTouch before it opens this screen.
     */
    public static AuthorizationDelegate authorizationDelegate;

    public RegistrationVC() {
        this.setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle(true, R.string.registration_title);

        View view = inflater.inflate(R.layout.vc_registration, container, false);
        // Created before initTouch, which wires its button.
        viewManager = new RegistrationV(view);
        initTouch();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        viewManager.initThemeApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        hideKeyboard();
    }

    private void registrationRequest() {
        // A tap while a request is pending returns at once and sends nothing.
        if (isRequestInProgress) {
            return;
        } else {
            isRequestInProgress = true;
        }

        // Sent as typed; the requester encodes both passwords and the server compares them.
        new RegistrationRequester(viewManager.nameTextField.getText().toString(),
                viewManager.emailTextField.getText().toString(),
                viewManager.passwordTextField.getText().toString(),
                viewManager.passwordConfirmationTextField.getText().toString()) {
            @Override
            public void success(ProfileDto dto) {
                // The flag is cleared before leaving, so it is reset if this retained instance is
                // shown again.
                isRequestInProgress = false;

                // This screen leaves now; the OK of completeLogin's dialog then takes
                // AuthorizationVC off too, back to the screen that opened it.
                goBack();
                // authorizationDelegate is static and is read here, after goBack, so it must
                // already be set when the success arrives.
                authorizationDelegate.completeLogin(dto);
            }

            @Override
            public void failure(String error) {
                // super.failure runs the base error handling, then the flag is cleared so the form
                // can be sent again.
                super.failure(error);
                isRequestInProgress = false;
            }

            @Override
            public void completionTask(Call task) {
                tasksId.add(task);
            }
        }.doRequest();
    }

    private void initTouch() {
        UI.click(viewManager.registrationButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                registrationTouch();
            }
        }, true);
    }

    private void registrationTouch() {
        // The event is logged before the in-progress check, so ignored taps are counted too.
        FirebaseModel.shared().sendAnalytics(getContext(), "w_registration_tap_registration", null);

        registrationRequest();
    }

    /**
     * Set in onCreateView, so it is read only after the view is built.
     */
    private RegistrationV viewManager;
}
