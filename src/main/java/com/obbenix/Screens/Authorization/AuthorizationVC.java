/*
 * Runs the sign-in screen: it builds the layout through AuthorizationV, wires its four buttons,
 * and signs in with either the typed email and password or a Google account. Both ways end in
 * LoginRequester, whose success hands the returned ProfileDto to completeLogin. completeLogin
 * stores the login, profile, premium data and imported days, then shows a dialog whose OK button
 * leaves the screen. The Google way goes through an activity result: the button starts the sign-in
 * intent, onActivityResult matches RC_SIGN_IN, and the account's ID token and email feed
 * googleRequest. Both request paths share the inherited isRequestInProgress flag, so only one
 * login call is open at a time.
 */
package com.obbenix.Screens.Authorization;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Models.PremiumOfflineDaysModel;
import com.obbenix.Models.ProfileModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.AuthorizationDelegate;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Screens.Registration.RegistrationVC;
import com.obbenix.ServerAPI.Dto.ProfileDto;
import com.obbenix.ServerAPI.Requesters.LoginRequester;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

import retrofit2.Call;

public class AuthorizationVC extends BaseVC implements AuthorizationDelegate {

    private AuthorizationV viewManager;
    private GoogleSignInClient googleSignInClient;
    /**
     * Filled only from a successful Google account result and read by googleRequest right
     * afterwards; it stays empty until then.
     */
    private String googleToken = "";
    private String googleEmail = "";
    /**
     * Request code that ties startActivityForResult to onActivityResult; a result with any other
     * code goes only to super.
     */
    private Integer RC_SIGN_IN = 77;

    public AuthorizationVC() {
        super();
        // Keeps this fragment instance across activity re-creation, so its fields, such as the
        // Google client and the stored Google token, survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Навигация если приложение завершено с свернутым экраном
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setTitle(true, R.string.authorization);
        View view = inflater.inflate(R.layout.vc_authorization, container, false);
        viewManager = new AuthorizationV(view);
        // initTouch reads the buttons from viewManager, so the wrapper must exist first. The
        // Google client is rebuilt on every view creation, replacing the previous one.
        initTouch();
        initGoogleSignIn();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The theme is applied again on every resume rather than once at creation, so it is
        // restyled each time the screen comes back to the front.
        viewManager.initThemeApp();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Closes the keyboard opened for the email or password field whenever the screen stops
        // being in front, in the same step that hides the home/up button.
        hideKeyboard();
    }

    // MARK: -
    // MARK: Private

    private void initGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(MyApplication.context, gso);
    }

    // MARK: -
    // MARK: Private

    private void nativeRequest() {
        // Ignores a second tap while a login call is still open. Both success and failure clear
        // the flag again.
        if (isRequestInProgress) return;
        isRequestInProgress = true;
        // Custom login sends the two field texts exactly as typed, with no trimming or empty check
        // here, and passes no Google token.
        new LoginRequester(LoginRequester.Via.custom, viewManager.emailTextField.getText().toString(), viewManager.passwordTextField.getText().toString(), null) {
            @Override
            public void success(ProfileDto dto) {
                isRequestInProgress = false;
                completeLogin(dto);
            }

            @Override
            public void failure(String message) {
                // LoginRequester's own failure handling runs before the flag is cleared, so a new
                // attempt is accepted only after it returns.
                super.failure(message);
                isRequestInProgress = false;
            }

            @Override
            public void completionTask(Call task) {
                // Each open call is recorded in the inherited tasksId list.
                tasksId.add(task);
            }
        }.doRequest();
    }

    private void googleRequest() {
        if (isRequestInProgress) return;
        isRequestInProgress = true;
        // The Google login sends the account email and ID token and passes no password.
        new LoginRequester(LoginRequester.Via.google, googleEmail, null, googleToken) {
            @Override
            public void success(ProfileDto dto) {
                isRequestInProgress = false;
                completeLogin(dto);
            }

            @Override
            public void failure(String message) {
                super.failure(message);
                isRequestInProgress = false;
            }

            @Override
            public void completionTask(Call task) {
                tasksId.add(task);
            }
        }.doRequest();
    }

    // MARK: -
    // MARK: Actions

    private void initTouch() {
        // Every handler sends its analytics event first and only then acts, so a tap is counted
        // even if the request that follows is ignored by the in-progress guard.
        UI.click(viewManager.authorizeButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                authorizeTouch();
            }
        }, true);
        UI.click(viewManager.authorizeByGoogleButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                authorizeByGoogleTouch();
            }
        }, true);
        UI.click(viewManager.registrationButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                registrationTouch();
            }
        }, true);
        UI.click(viewManager.forgotPasswordButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                forgotPasswordTouch();
            }
        }, true);
    }

    private void authorizeTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_authorization_tap_native_signin", null);
        nativeRequest();
    }

    private void authorizeByGoogleTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_authorization_tap_google_signin", null);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // The outcome comes back through onActivityResult under RC_SIGN_IN, not through a return
        // value here.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void registrationTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_authorization_tap_registration", null);
        // Hands this fragment to RegistrationVC through a static field before navigating, so that
        // screen can reach completeLogin through the AuthorizationDelegate interface.
        RegistrationVC.authorizationDelegate = this;
        goTo(MyApplication.Screen.registration);
    }

    private void forgotPasswordTouch() {
        FirebaseModel.shared().sendAnalytics(getContext(), "w_authorization_tap_forgot_password", null);
        goTo(MyApplication.Screen.forgotPassword);
    }

    // MARK: -
    // MARK: Google Sign In

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Turns the returned intent into an already finished task, so handleGoogleSignInResult
            // can read it at once without waiting.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. In that case the
            // catch only logs and shows a retry toast, so googleRequest runs only with an account
            // in hand.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            googleToken = account.getIdToken();
            googleEmail = account.getEmail();
            googleRequest();
        } catch (ApiException e) {
            FirebaseModel.shared().sendAnalytics(getContext(), "w_authorization_google_signin_error", null);
            Toast.makeText(getContext(), R.string.try_later, Toast.LENGTH_LONG).show();
            Log.w("~~~SignInGoogle", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    // MARK: -
    // MARK: AuthorizationDelegate

    @Override
    public void completeLogin(ProfileDto dto) {
        // The authorized flag and user id are set first, before the profile and premium data from
        // the same response are saved.
        CommonModel.shared().setAuthorized(true);
        CommonModel.shared().setAuthorizedUserID(dto.uuid);
        hideKeyboard();

        // Profile Model
        ProfileModel.shared().save(dto);

        // Premium Model
        PremiumModel.shared().updatePremiumDateExpiration(dto.premiumDateExpiration);
        // All stored offline premium days are deleted on each login, so none from before this
        // login remain.
        PremiumOfflineDaysModel.shared().deleteAll();

        // Last Export User Data Date
        if (!dto.lastDateExportUserData.isEmpty()) {
            // A non-empty server date string is parsed through dateFromServer, while an empty
            // string stores null. For example, "" clears any stored export date instead of keeping
            // the old one.
            PremiumModel.shared().setLastDateExportUserData(Utils.shared().dateFromServer(dto.lastDateExportUserData));
        } else {
            PremiumModel.shared().setLastDateExportUserData(null);
        }

        // Import data is optional in the response; when it is absent, DayModel is left as it was.
        if (dto.importData != null) {
            DayModel.shared().importData(dto.importData);
        }

        // Если push разрешен значит отправить этот токен на сервер
        if (SettingsModel.shared().pushNotificationEnabled(null)) {
            Utils.shared().sendToken();
        }

        // The dialog cannot be cancelled, so back presses and outside taps do nothing, and goBack
        // runs only from the OK button.
        new AlertDialog.Builder(MyApplication.context)
                .setTitle(R.string.success)
                .setMessage(MyApplication.context.getString(R.string.authorized_success))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goBack();
                    }
                })
                .setCancelable(false)
                .show();
    }

}
