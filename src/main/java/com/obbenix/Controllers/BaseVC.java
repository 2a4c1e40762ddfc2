/*
 * Base fragment that the app's screens extend, giving them navigation, token refresh, purchase
 * start and keyboard helpers. Network calls started through it are collected in tasksId and
 * cancelled when the fragment pauses. Before an authorized request, checkToken compares the stored
 * access token expiry with the current time and, if the token has expired, runs a single refresh.
 * Callers that arrive during that refresh poll every 200 ms and continue only if it succeeds,
 * while a failure shows a dialog that logs out and opens authorization. Navigation replaces the
 * content container with a new screen and records it on the back stack so goBack can return.
 */
package com.obbenix.Controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Managers.AdMobManager;
import com.obbenix.Managers.IAPManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.ProfileModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Realm.ProfileDB;
import com.obbenix.Screens.Authorization.AuthorizationVC;
import com.obbenix.Screens.BibleVC;
import com.obbenix.Screens.BooksVC;
import com.obbenix.Screens.CalendarVC;
import com.obbenix.Screens.Day.DayVC;
import com.obbenix.Screens.FavoriteVC;
import com.obbenix.Screens.Feedback.FeedbackVC;
import com.obbenix.Screens.ForgotPassword.ForgotPasswordVC;
import com.obbenix.Screens.InternetLinkVC;
import com.obbenix.Screens.MenuVC;
import com.obbenix.Screens.NoteVC;
import com.obbenix.Screens.NotesVC;
import com.obbenix.Screens.Premium.PremiumVC;
import com.obbenix.Screens.PremiumBuy.PremiumBuyVC;
import com.obbenix.Screens.PremiumGiftUkrainian.PremiumGiftUkrainianVC;
import com.obbenix.Screens.ProfileEdit.ProfileEditVC;
import com.obbenix.Screens.Registration.RegistrationVC;
import com.obbenix.Screens.SearchVC;
import com.obbenix.Screens.SettingsVC;
import com.obbenix.Screens.Background.BackgroundVC;
import com.obbenix.Screens.Topics.TopicsVC;
import com.obbenix.ServerAPI.Dto.AccessTokenDto;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Requesters.BaseRequester;
import com.obbenix.ServerAPI.Requesters.CheckConnectionRequester;
import com.obbenix.ServerAPI.Requesters.RefreshAccessTokenRequester;
import com.obbenix.Utils.Utils;
import com.obbenix.Views.GetPremiumFreePopup;
import com.obbenix.Views.RewardedAdWatchAfterPeriodPopup;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaseVC extends Fragment {

    /**
     * Set while a refresh request is running; it stops a second refresh from being sent and tells
     * waiting callers to keep polling.
     */
    private boolean isRefreshTokenInProgress = false;
    /**
     * Records whether the latest refresh failed, which makes polling callers stop without running
     * their completion.
     */
    private boolean isRefreshTokenFailed = false;
    /**
     * Calls handed back by requesters through completionTask; onPause cancels all of them.
     */
    public List<Call> tasksId = new ArrayList<>();
    public ImageView themeBGImageView;
    /**
     * Set by purchase while its connection check is running, so repeated taps are ignored until
     * the check ends.
     */
    public boolean isRequestInProgress = false;

    @Override
    public void onStart() {
        super.onStart();

        MyApplication.forDetectAppTerminated = "ok";
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels the requests this screen started once it leaves the foreground.
        BaseRequester.cancelTasks(tasksId);
    }

    public void checkToken(final BaseDelegate.Completion delegate) {
        final ProfileDB realmUser = ProfileModel.shared().user();
        // A token counts as expired when its expiry is before the current timestamp, with both
        // compared as ints. With no stored user, or with an unexpired token, the completion runs
        // at once and synchronously.
        if (realmUser != null &&
                realmUser.accessTokenExpiration.intValue() < Utils.shared().getCurrentTimeStamp().intValue()) {

            if (!isRefreshTokenInProgress) {
                // The flag is raised before the request starts, so a second checkToken call made
                // in the meantime takes the polling branch.
                isRefreshTokenInProgress = true;
                this.callRequesterRefreshToken(realmUser.refreshToken, delegate);
            } else {
                this.completeRefreshToken(delegate);
            }

        } else {
            delegate.completion();
        }
    }

    private void callRequesterRefreshToken(String refreshToken, final BaseDelegate.Completion delegate) {
        new RefreshAccessTokenRequester(refreshToken) {

            @Override
            public void success(AccessTokenDto data) {
                // updateToken runs before the flags clear, so polling callers resume only after
                // the new token has been handed to the profile model.
                ProfileModel.shared().updateToken(data);
                isRefreshTokenInProgress = false;
                isRefreshTokenFailed = false;
                delegate.completion();
            }

            @Override
            public void failure(String message) {
                isRefreshTokenInProgress = false;
                // With the failure flag set, waiting callers drop out. Only this caller's dialog
                // offers a way forward, and because it is not cancelable it can only be closed by
                // going to login.
                isRefreshTokenFailed = true;

                new AlertDialog.Builder(MyApplication.context)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.authorize_again)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goLogin();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void completionTask(Call call) {
                tasksId.add(call);
            }
        }.doRequest();
    }

    // Polls until the running token refresh finishes, then continues only if it succeeded.
    private void completeRefreshToken(final BaseDelegate.Completion delegate) {
        // The handler posts to the thread that created it, and each tick re-checks the flags. For
        // example, a refresh that takes 500 ms makes a waiting caller check at 200, 400 and 600 ms
        // and complete on the third check.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isRefreshTokenInProgress) {
                    completeRefreshToken(delegate);
                } else if (!isRefreshTokenFailed) {
                    delegate.completion();
                }
            }
        }, 200);
    }

    public void hideKeyboard() {
        // Only a view that currently holds focus supplies a window token to close the keyboard
        // with; when no view has focus nothing happens.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void goLogin() {
        // Logout runs before the host activity switches to authorization, and the cast requires
        // the host to be MainActivity.
        Utils.shared().logout();
        ((MainActivity) getActivity()).showAuthorization();
    }

    public void goTo(MyApplication.Screen screen) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // If screen matches no case, this plain BaseVC with an empty back-stack name is what gets
        // shown.
        BaseVC baseVC = new BaseVC();
        String name = "";

        switch (screen) {
            case books:
                baseVC = new BooksVC();
                name = "books";
                break;
            case calendar:
                baseVC = new CalendarVC();
                name = "calendar";
                break;
            case day:
                baseVC = new DayVC();
                name = "day";
                break;
            case favorite:
                baseVC = new FavoriteVC();
                name = "favorite";
                break;
            case feedback:
                baseVC = new FeedbackVC();
                name = "feedback";
                break;
            case internetLink:
                baseVC = new InternetLinkVC();
                name = "internetLink";
                break;
            case note:
                baseVC = new NoteVC();
                name = "note";
                break;
            case notes:
                baseVC = new NotesVC();
                name = "notes";
                break;
            case search:
                baseVC = new SearchVC();
                name = "search";
                break;
            case settings:
                baseVC = new SettingsVC();
                name = "settings";
                break;
            case topics:
                baseVC = new TopicsVC();
                name = "topics";
                break;
            case bible:
                baseVC = new BibleVC();
                name = "bible";
                break;
            case menu:
                baseVC = new MenuVC();
                name = "menu";
                break;
            case themeBG:
                baseVC = new BackgroundVC();
                name = "themeBG";
                break;
            case premium:
                baseVC = new PremiumVC();
                name = "premium";
                break;
            case premiumBuy:
                baseVC = new PremiumBuyVC();
                name = "premiumBuy";
                break;
            case authorization:
                baseVC = new AuthorizationVC();
                name = "authorization";
                break;
            case registration:
                baseVC = new RegistrationVC();
                name = "registration";
                break;
            case profileEdit:
                baseVC = new ProfileEditVC();
                name = "profileEdit";
                break;
            case forgotPassword:
                baseVC = new ForgotPasswordVC();
                name = "forgotPassword";
                break;
            case premiumGiftUkrainian:
                baseVC = new PremiumGiftUkrainianVC();
                name = "premiumGiftUkrainian";
                break;
        }

        // Replacing the content container and adding the step to the back stack under the screen's
        // name lets goBack's popBackStack restore the previous screen.
        fragmentTransaction.replace(R.id.content, baseVC);
        fragmentTransaction.addToBackStack(name);
        fragmentTransaction.commit();
    }

    public void initThemeBG() {
        // themeBGImageView is never assigned in this class, so a subclass must set it before
        // calling this.
        themeBGImageView.setImageResource(SettingsModel.shared().getThemeBG());
    }

    public void goBack() {
        getFragmentManager().popBackStack();
    }

    public void premiumFreePopupShow() {
        // Presents GetPremiumFreePopup when AdMobManager reports the once-per-period rewarded ad
        // as ready, otherwise RewardedAdWatchAfterPeriodPopup.
        if (AdMobManager.shared().isReadyShowOncePeriodRewardedAd()) {
            GetPremiumFreePopup.present();
        } else {
            RewardedAdWatchAfterPeriodPopup.present();
        }
    }

    /**
     * Authorized users get a token check and a server connection check before the store purchase
     * starts, and other users go straight to the store. On both paths the purchase starts only
     * when IAPManager reports access; otherwise a short toast says purchases are disabled.
     */
    public void purchase(final IAPManager.IAPProduct.Identifier identifier) {
        if (CommonModel.shared().authorized()) {
            checkToken(new BaseDelegate.Completion() {

                @Override
                public void completion() {
                    // Drops this call while an earlier connection check is still running, so
                    // repeated taps start only one purchase.
                    if (isRequestInProgress) {
                        return;
                    }
                    isRequestInProgress = true;
                    new CheckConnectionRequester(true) {

                        @Override
                        public void success(MessageDto data) {
                            isRequestInProgress = false;

                            if (IAPManager.shared().access) {
                                IAPManager.shared().purchase(identifier);
                            } else {
                                Toast.makeText(MyApplication.context, R.string.purchases_disable_on_device, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(String message) {
                            // Failure clears the flag as well, so the user can try again.
                            super.failure(message);
                            isRequestInProgress = false;
                        }

                        @Override
                        public void completionTask(Call call) {
                            tasksId.add(call);
                        }
                    }.doRequest();
                }
            });
        } else {
            if (IAPManager.shared().access) {
                IAPManager.shared().purchase(identifier);
            } else {
                Toast.makeText(MyApplication.context, R.string.purchases_disable_on_device, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
