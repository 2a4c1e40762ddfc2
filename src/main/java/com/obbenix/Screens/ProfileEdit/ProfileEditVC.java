/*
 * Fills the name and e-mail from the stored profile when the view is built. It then sends either
 * an update or a delete request, each after checkToken and guarded by the shared
 * isRequestInProgress flag, which is cleared on success or failure. A successful update stores the
 * returned profile through ProfileModel and goes back. A successful delete logs out locally,
 * restyles the app and goes back, but it first needs a confirming OK in an AlertDialog. Each Call
 * is added to tasksId.
 */
package com.obbenix.Screens.ProfileEdit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.ProfileModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Realm.ProfileDB;
import com.obbenix.ServerAPI.Dto.ProfileDto;
import com.obbenix.ServerAPI.Dto.SuccessDto;
import com.obbenix.ServerAPI.Requesters.DeleteProfileRequester;
import com.obbenix.ServerAPI.Requesters.UpdateProfileRequester;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

import retrofit2.Call;

/**
 * Profile screen of a logged-in user (the Premium tab shows its row only then): saves the name,
 * e-mail and password, or deletes the account.
 */
public class ProfileEditVC extends BaseVC {

    public ProfileEditVC() {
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
        ((MainActivity) getActivity()).setTitle(true, R.string.profile_edit_title);

        View view = inflater.inflate(R.layout.vc_profile_edit, container, false);
        // Created before initTouch and fillData, because both read its fields.
        viewManager = new ProfileEditV(view);
        initTouch();
        // This runs on each view creation, so when the view is rebuilt, the stored name and e-mail
        // replace whatever was typed before.
        fillData();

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

    private void fillData() {
        ProfileDB user = ProfileModel.shared().user();
        // With no stored user both fields stay empty; the three password fields are never filled.
        if (user != null) {
            viewManager.nameTextField.setText(user.name);
            viewManager.emailTextField.setText(user.email);
        }
    }

    private void updateRequest() {
        checkToken(new BaseDelegate.Completion() {
            @Override
            public void completion() {
                // One flag covers both requests, so a delete cannot start while a save is pending,
                // and the other way round.
                if (isRequestInProgress)
                    return;
                isRequestInProgress = true;

                // Sent as typed; the requester encodes the three passwords.
                new UpdateProfileRequester(viewManager.nameTextField.getText().toString(),
                        viewManager.emailTextField.getText().toString(),
                        viewManager.passwordTextField.getText().toString(),
                        viewManager.passwordNewTextField.getText().toString(),
                        viewManager.passwordConfirmationTextField.getText().toString()) {
                    @Override
                    public void success(ProfileDto dto) {
                        isRequestInProgress = false;
                        // The server's reply is stored, not the typed text, so any change the
                        // server makes to the values is kept.
                        ProfileModel.shared().save(dto);

                        Toast.makeText(MyApplication.context, R.string.profile_edit_saved, Toast.LENGTH_LONG).show();
                        goBack();
                    }

                    @Override
                    public void failure(String error) {
                        // super.failure handles the error first; the flag is then cleared so the
                        // form can be sent again.
                        super.failure(error);
                        isRequestInProgress = false;
                    }

                    @Override
                    public void completionTask(Call task) {
                        tasksId.add(task);
                    }
                }.doRequest();
            }
        });
    }

    private void deleteRequest() {
        checkToken(new BaseDelegate.Completion() {
            @Override
            public void completion() {
                if (isRequestInProgress)
                    return;
                isRequestInProgress = true;

                new DeleteProfileRequester() {
                    @Override
                    public void success(SuccessDto dto) {
                        // The flag is cleared before the logout, because the screen leaves right
                        // after.
                        isRequestInProgress = false;
                        // Local logout only after the server has deleted the account.
                        Utils.shared().logout();
                        // The default theme Utils.logout set also goes to the toolbar and tabs.
                        ThemeAppManager.shared().commonStyle();

                        Toast.makeText(MyApplication.context, R.string.profile_edit_deleted, Toast.LENGTH_LONG).show();
                        goBack();
                    }

                    @Override
                    public void failure(String error) {
                        super.failure(error);
                        // The flag is cleared after the base handling, so a failed delete can be
                        // confirmed and sent again.
                        isRequestInProgress = false;
                    }

                    @Override
                    public void completionTask(Call task) {
                        tasksId.add(task);
                    }
                }.doRequest();
            }
        });
    }

    private void initTouch() {
        UI.click(viewManager.saveButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                saveTouch();
            }
        }, true);
        // Both buttons use the same click helper, but delete only opens a dialog, and the request
        // waits for its OK.
        UI.click(viewManager.deleteButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                deleteTouch();
            }
        }, true);
    }

    private void saveTouch() {
        // The event is sent before the request, so taps that the in-progress flag ignores are
        // still counted.
        FirebaseModel.shared().sendAnalytics(getContext(), "w_profile_edit_tap_save", null);

        // The form is not checked here; empty or mismatched fields go to the server as typed.
        updateRequest();
    }

    private void deleteTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_profile_edit_tap_delete", null);

        // Cancel, or back while the dialog is open, closes it with no request; only OK calls
        // deleteRequest.
        new AlertDialog.Builder(MyApplication.context)
                .setTitle(R.string.are_you_shure)
                .setMessage(R.string.profile_edit_delete_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        deleteRequest();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Set in onCreateView, so it is null until the view exists.
     */
    private ProfileEditV viewManager;
}
