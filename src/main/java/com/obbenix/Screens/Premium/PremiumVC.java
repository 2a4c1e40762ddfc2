/*
 * Runs the premium settings screen, which shows days of premium left, the last cloud export date,
 * an auto-export switch and twelve theme tiles, and routes each tap to navigation or a server
 * request. onCreate registers for purchase broadcasts, onCreateView inflates the layout into a
 * PremiumV and wires taps through initTouch, and every onResume re-styles the screen and refills
 * it from PremiumModel. Each server action goes through checkToken, then refuses to start while
 * isRequestInProgress is set, and records its Retrofit call in tasksId. Users without premium can
 * preview a theme: it is applied once, then the stored theme is reset to the default.
 */
package com.obbenix.Screens.Premium;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.DayModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.ServerAPI.Dto.ImportDataDto;
import com.obbenix.ServerAPI.Dto.MessageDto;
import com.obbenix.ServerAPI.Requesters.ExportNotesToPdfRequester;
import com.obbenix.ServerAPI.Requesters.ExportUserDataRequester;
import com.obbenix.ServerAPI.Requesters.ImportUserDataRequester;
import com.obbenix.ServerAPI.Requesters.LogoutRequester;
import com.obbenix.ServerAPI.Requesters.MoneyCurrentMonthRequester;
import com.obbenix.Services.NotificationCenter;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

import java.util.Date;

import retrofit2.Call;

/**
 * Fragment controller for the premium screen; all widget access goes through viewManager, so every
 * handler here depends on onCreateView having run first.
 */
public class PremiumVC extends BaseVC {

    /**
     * Created in onCreateView and read by every fill and touch method; it holds the labels, the
     * switch, the theme tiles and their check marks.
     */
    private PremiumV viewManager;

    /**
     * Starts from the stored theme and is overwritten by every setTheme call; for users without
     * premium it keeps the tapped index even after the model is reset to the default, and
     * themeBGTouch decides on it.
     */
    private Integer themeSelected = PremiumModel.shared().themeApp();

    /**
     * Refreshes the screen after a purchase notification so the premium labels and theme check
     * reflect the new state without leaving the screen.
     */
    private BroadcastReceiver purchaseSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewManager.initState();
            fillData();
        }
    };

    /**
     * A retained instance survives activity recreation, so fields such as themeSelected and
     * viewManager are kept, and onCreate and onDestroy are not repeated on configuration changes.
     */
    public PremiumVC() {

        setRetainInstance(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When this static field is null the screen sends the user to the books screen and returns
        // before the analytics event and the observer registration below.
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
            return;
        }

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_open", null);

        // Registered on the application context; onDestroy must remove this same receiver instance
        // with the same context.
        NotificationCenter.addObserver(MyApplication.context, NotificationCenter.NotificationType.purchaseSuccess, purchaseSuccess);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).setTitle(true, R.string.premium);

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.vc_premium, container, false);

        // Must exist before initTouch, which reads its views to attach the click handlers.
        viewManager = new PremiumV(view);

        initTouch();

        return view;

    }

    @Override
    public void onResume() {

        super.onResume();

        // Theme styling goes first so that initState and fillData work on views already styled for
        // the current theme.
        viewManager.initThemeApp();

        viewManager.initState();

        // Runs on every resume, so returning from the buy, login or profile screens shows fresh
        // expiration and export data.
        fillData();

    }

    @Override
    public void onPause() {

        super.onPause();

        // fillData only ever makes one check visible and never hides the others, so hiding all
        // checks here keeps a previewed tile's check from staying visible next to the stored
        // theme's check on the next resume.
        if(!PremiumModel.shared().isPremiumActive()) {
            for (ImageView v : viewManager.themeChecksImageView) {
                v.setVisibility(View.GONE);
            }

            // применим общую тему, чтобы на другие страницы эта тайная тема не перетекала
            applyTheme();
        }

    }

    @Override
    public void onDestroy() {

        // Unregistered before super.onDestroy so no purchase broadcast reaches a destroyed
        // fragment.
        NotificationCenter.removeObserver(MyApplication.context, purchaseSuccess);

        super.onDestroy();

    }

    /**
     * Fills the labels from PremiumModel: the days label reads the localized prefix, a colon and
     * the count of days from now to expiration, for example 30 when premium ends a month ahead; a
     * null expiration leaves that label untouched.
     */
    private void fillData() {

        Date dateExpiration = PremiumModel.shared().premiumDateExpiration();

        Date lastDateExport = PremiumModel.shared().lastDateExportUserData();

        if(dateExpiration != null)
            viewManager.premiumActiveFirstLabel.setText(getResources().getString(R.string.premium_count_days) + ": " + Utils.shared().getDatesBetween(Utils.shared().getCurrentDate(), dateExpiration));

        // A missing export date switches the label to the not-saved message instead of leaving
        // stale text.
        if(lastDateExport != null)
            viewManager.cloudToSecondLabel.setText(getResources().getString(R.string.last_export_date) + " " + Utils.shared().humanDate(lastDateExport, true));
        else
            viewManager.cloudToSecondLabel.setText(R.string.your_data_not_saved_yet);


        // The listener from autoExportUserDataTouch is already attached, so this call runs it
        // whenever the stored value differs from the switch's current state.
        viewManager.autoExportUserDataSwitch.setChecked(PremiumModel.shared().autoExportUserData());

        // theme
        switch (PremiumModel.shared().themeApp()) {
            case 0:
                viewManager.theme0CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewManager.theme1CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewManager.theme2CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewManager.theme3CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 4:
                viewManager.theme4CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 5:
                viewManager.theme5CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 6:
                viewManager.theme6CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 7:
                viewManager.theme7CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 8:
                viewManager.theme8CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 9:
                viewManager.theme9CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 10:
                viewManager.theme10CheckImageView.setVisibility(View.VISIBLE);
                break;
            case 11:
                viewManager.theme11CheckImageView.setVisibility(View.VISIBLE);
                break;
        }

        // Runs after the check is set so the background option reflects the current theme.
        viewManager.themeBGState();

    }

    /**
     * Asks the server for a message and, on success, sets the description to the premium text, a
     * blank line, and the server text; both outcomes clear isRequestInProgress.
     */
    private void moneyCurrentMonthRequest() {

        new MoneyCurrentMonthRequester() {

            @Override
            public void success(MessageDto message) {

                isRequestInProgress = false;

                viewManager.describeLabel.setText(getResources().getString(R.string.premium_describe_text) + "\n\n" + message.message);

            }

            @Override
            public void failure(String errorMessage) {

                super.failure(errorMessage);

                isRequestInProgress = false;

            }

            @Override
            public void completionTask(Call task) {

                // Keeps the Retrofit call in the tasksId list from BaseVC, the same way every
                // requester on this screen does.
                tasksId.add(task);

            }

        }.doRequest();

    }

    // actions

    private void setTheme(final Integer themeSelected) {

        // Sends a general theme event and one with the index appended, so tapping tile 3 logs
        // w_selected_theme and w_selected_theme_3.
        FirebaseModel.shared().sendAnalytics(getContext(), "w_selected_theme", null);
        FirebaseModel.shared().sendAnalytics(getContext(), "w_selected_theme_" + themeSelected, null);

        // Stored before the premium check so that applyTheme in the animation completion can
        // render the chosen theme even for users without premium; those users get the default
        // restored afterwards.
        PremiumModel.shared().setThemeApp(themeSelected);

        this.themeSelected = themeSelected;

        // The dialog only informs the user; the preview below still runs for users without
        // premium.
        if(!PremiumModel.shared().isPremiumActive()) {
            new AlertDialog.Builder(MyApplication.context)
                    .setTitle(R.string.information)
                    .setMessage(R.string.you_need_premium)
                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .setCancelable(true)
                    .show();
        }

        // selected first imageView
        ImageView selectedImageView = viewManager.theme0ImageView;

        // Final because the animation completion captures it; an index outside 0 to 11 falls back
        // to tile 0 and its check through the default case.
        final ImageView selectedCheckImageView;

        // Maps the index to its tile and check, for example setTheme(7) animates theme7ImageView
        // and later shows theme7CheckImageView.
        switch (themeSelected) {
            case 0:
                selectedImageView = viewManager.theme0ImageView;
                selectedCheckImageView = viewManager.theme0CheckImageView;
                break;
            case 1:
                selectedImageView = viewManager.theme1ImageView;
                selectedCheckImageView = viewManager.theme1CheckImageView;
                break;
            case 2:
                selectedImageView = viewManager.theme2ImageView;
                selectedCheckImageView = viewManager.theme2CheckImageView;
                break;
            case 3:
                selectedImageView = viewManager.theme3ImageView;
                selectedCheckImageView = viewManager.theme3CheckImageView;
                break;
            case 4:
                selectedImageView = viewManager.theme4ImageView;
                selectedCheckImageView = viewManager.theme4CheckImageView;
                break;
            case 5:
                selectedImageView = viewManager.theme5ImageView;
                selectedCheckImageView = viewManager.theme5CheckImageView;
                break;
            case 6:
                selectedImageView = viewManager.theme6ImageView;
                selectedCheckImageView = viewManager.theme6CheckImageView;
                break;
            case 7:
                selectedImageView = viewManager.theme7ImageView;
                selectedCheckImageView = viewManager.theme7CheckImageView;
                break;
            case 8:
                selectedImageView = viewManager.theme8ImageView;
                selectedCheckImageView = viewManager.theme8CheckImageView;
                break;
            case 9:
                selectedImageView = viewManager.theme9ImageView;
                selectedCheckImageView = viewManager.theme9CheckImageView;
                break;
            case 10:
                selectedImageView = viewManager.theme10ImageView;
                selectedCheckImageView = viewManager.theme10CheckImageView;
                break;
            case 11:
                selectedImageView = viewManager.theme11ImageView;
                selectedCheckImageView = viewManager.theme11CheckImageView;
                break;
            default:
                selectedCheckImageView = viewManager.theme0CheckImageView;
                break;
        }

        // Hides all checks at once so no check stays visible while the tapped tile animates.
        for (ImageView v : viewManager.themeChecksImageView) {
            v.setVisibility(View.GONE);
        }

        UI.animate(selectedImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                // Hides all checks again after the animation, since a check may have been made
                // visible while it ran, leaving exactly one check visible.
                for (ImageView v : viewManager.themeChecksImageView) {
                    v.setVisibility(View.GONE);
                }

                selectedCheckImageView.setVisibility(View.VISIBLE);

                // Applies the new theme before themeBGState so the background option is computed
                // against the restyled screen.
                applyTheme();

                viewManager.themeBGState();

                // Resetting after applyTheme lets a user without premium see the tapped theme once
                // while the stored theme returns to the default; onPause then reapplies the common
                // theme.
                if(!PremiumModel.shared().isPremiumActive()) {
                    PremiumModel.shared().setThemeAppDefault();
                }

            }
        });

    }

    /**
     * Reapplies the app-wide style and then re-styles this screen's views; called after a theme
     * tap and from onPause.
     */
    private void applyTheme() {

        ThemeAppManager.shared().commonStyle();

        viewManager.initThemeApp();

    }

    /**
     * Returns true only when premium is active and the user is authorized; premium is checked
     * first, so a user lacking both sees only the premium dialog, and the login dialog's OK opens
     * the authorization screen.
     */
    private boolean checkAccess() {

        if(!PremiumModel.shared().isPremiumActive()) {
            new AlertDialog.Builder(MyApplication.context)
                    .setTitle(R.string.information)
                    .setMessage(R.string.you_need_premium)
                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .setCancelable(true)
                    .show();
            return false;
        }
        else if(!CommonModel.shared().authorized()) {
            new AlertDialog.Builder(MyApplication.context)
                    .setTitle(R.string.information)
                    .setMessage(R.string.need_login_by_ability)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goTo(MyApplication.Screen.authorization);
                        }
                    })
                    .setCancelable(true)
                    .show();
            return false;
        }

        return true;

    }

    /**
     * Logs the tap and opens the purchase screen; the purchase broadcast later refreshes this
     * screen through purchaseSuccess.
     */
    private void getPremiumTouch() {

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_premium_buy", null);

        goTo(MyApplication.Screen.premiumBuy);

    }

    /**
     * Logs the tap and opens the authorization screen.
     */
    private void loginTouch() {

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_login", null);

        goTo(MyApplication.Screen.authorization);

    }

    /**
     * Checks the token first and only then sends the logout request; the local logout happens only
     * after the server reports success.
     */
    private void logoutTouch() {

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_logout", null);

        checkToken(new BaseDelegate.Completion() {
            @Override
            public void completion() {

                // Refuses a second request while one is running; both success and failure clear
                // the flag, so it is reset whichever way the call ends.
                if(isRequestInProgress)
                    return;

                isRequestInProgress = true;

                new LogoutRequester() {

                    @Override
                    public void success(MessageDto message) {

                        isRequestInProgress = false;

                        // After the local logout, setTheme re-renders with whatever theme the
                        // model now reports; as it passes through setTheme, its analytics, the
                        // premium dialog and the default reset apply too.
                        Utils.shared().logout();

                        // вернем тему
                        setTheme(PremiumModel.shared().themeApp());

                        viewManager.initState();

                    }

                    @Override
                    public void failure(String errorMessage) {

                        super.failure(errorMessage);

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

    /**
     * Logs the tap and opens the profile edit screen.
     */
    private void profileEditTouch() {

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_profile_update", null);

        goTo(MyApplication.Screen.profileEdit);

    }

    /**
     * A background can be chosen only for even theme indexes 0 to 10; for example themeSelected 3
     * shows the not-used dialog instead of opening the background screen.
     */
    private void themeBGTouch() {

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_theme_bg", null);

        if(themeSelected == 0 ||
                themeSelected == 2 ||
                themeSelected == 4 ||
                themeSelected == 6 ||
                themeSelected == 8 ||
                themeSelected == 10) {

            goTo(MyApplication.Screen.themeBG);

        } else {

            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.information)
                    .setMessage(R.string.background_not_use)
                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .setCancelable(true)
                    .show();

        }

    }

    /**
     * Installs the switch listener once from initTouch; each change is checked with checkAccess,
     * and a refusal forces both the switch and the stored setting to false, so only users with
     * premium who are logged in can keep it on.
     */
    private void autoExportUserDataTouch() {

        viewManager.autoExportUserDataSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_auto_export_data", null);
                FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_auto_export_data_" + isChecked, null);

                if(!checkAccess()) {
                    viewManager.autoExportUserDataSwitch.setChecked(false);
                    PremiumModel.shared().setAutoExportUserData(false);
                    return;
                }

                // Stores the new switch value only after checkAccess passes.
                PremiumModel.shared().setAutoExportUserData(isChecked);

            }
        });

    }

    /**
     * Uploads user data after checkAccess and a confirmation dialog; the request itself waits for
     * checkToken and the in-progress guard.
     */
    private void cloudToTouch() {

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_cloud_to", null);

        if(!checkAccess()) {
            return;
        }

        new AlertDialog.Builder(MyApplication.context)
                .setTitle(R.string.are_you_shure)
                .setMessage(R.string.cloud_to_first_text)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        checkToken(new BaseDelegate.Completion() {
                            @Override
                            public void completion() {

                                if(isRequestInProgress)
                                    return;

                                isRequestInProgress = true;

                                // Sends two exportPrepare payloads, built with the flag pairs
                                // true,false and false,true, as the requester's two arguments.
                                new ExportUserDataRequester(
                                        DayModel.shared().exportPrepare(true, false),
                                        DayModel.shared().exportPrepare(false, true)) {

                                    @Override
                                    public void success(MessageDto message) {

                                        isRequestInProgress = false;

                                        // Records the current date as the last export before
                                        // fillData, so the export label updates at once.
                                        PremiumModel.shared().setLastDateExportUserData(Utils.shared().getCurrentDate());

                                        fillData();

                                        Toast.makeText(MyApplication.context,
                                                R.string.data_success_exported,
                                                Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void failure(String errorMessage) {

                                        super.failure(errorMessage);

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
                })
                .setCancelable(true)
                .show();

    }

    /**
     * Downloads user data after checkAccess and a confirmation dialog; when no export was ever
     * recorded a toast warns first, but the dialog is still shown.
     */
    private void cloudFromTouch() {

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_cloud_from", null);

        if(!checkAccess()) {
            return;
        }

        if(PremiumModel.shared().lastDateExportUserData() == null)
            Toast.makeText(MyApplication.context,
                    R.string.your_data_not_saved_yet,
                    Toast.LENGTH_SHORT).show();

        new AlertDialog.Builder(MyApplication.context)
                .setTitle(R.string.are_you_shure)
                .setMessage(R.string.cloud_from_first_text)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        checkToken(new BaseDelegate.Completion() {
                            @Override
                            public void completion() {

                                if(isRequestInProgress)
                                    return;

                                isRequestInProgress = true;

                                new ImportUserDataRequester() {

                                    @Override
                                    public void success(ImportDataDto data) {

                                        isRequestInProgress = false;

                                        // Hands the server data to DayModel; the labels are not
                                        // refilled here because the import does not change the
                                        // export date.
                                        DayModel.shared().importData(data);

                                        Toast.makeText(MyApplication.context,
                                                R.string.data_success_imported,
                                                Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void failure(String errorMessage) {

                                        super.failure(errorMessage);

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
                })
                .setCancelable(true)
                .show();

    }

    /**
     * Sends notes for PDF export after checkAccess, with no confirmation dialog; the payload is
     * exportPrepare with the flags false,true.
     */
    private void exportPDFTouch() {

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_export_pdf", null);

        if(!checkAccess()) {
            return;
        }

        checkToken(new BaseDelegate.Completion() {
            @Override
            public void completion() {

                if(isRequestInProgress)
                    return;

                isRequestInProgress = true;

                new ExportNotesToPdfRequester(
                        DayModel.shared().exportPrepare(false, true)) {

                    @Override
                    public void success(MessageDto message) {

                        // Only a toast is shown on success; no screen state changes.
                        isRequestInProgress = false;

                        Toast.makeText(MyApplication.context,
                                R.string.notes_exported_pdf,
                                Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void failure(String errorMessage) {

                        super.failure(errorMessage);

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

    /**
     * Logs the tap and opens the feedback screen.
     */
    private void feedbackTouch() {

        FirebaseModel.shared().sendAnalytics(getContext(), "w_premium_tap_feedback", null);

        goTo(MyApplication.Screen.feedback);

    }

    /**
     * Wires every tap target once per created view; the action rows pass true as UI.click's last
     * argument and the theme tiles pass false.
     */
    private void initTouch() {

        UI.click(viewManager.getPremiumView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                getPremiumTouch();

            }
        }, true);

        UI.click(viewManager.loginView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                loginTouch();

            }
        }, true);

        UI.click(viewManager.logoutView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                logoutTouch();

            }
        }, true);

        UI.click(viewManager.profileEditView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                profileEditTouch();

            }
        }, true);

        UI.click(viewManager.themeBGView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                themeBGTouch();

            }
        }, true);

        // The switch gets a change listener instead of a click handler, so it is set up by its own
        // method.
        autoExportUserDataTouch();

        UI.click(viewManager.cloudToView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                cloudToTouch();

            }
        }, true);

        UI.click(viewManager.cloudFromView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                cloudFromTouch();

            }
        }, true);

        UI.click(viewManager.exportPDFView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                exportPDFTouch();

            }
        }, true);

        UI.click(viewManager.feedbackView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                feedbackTouch();

            }
        }, true);

        // themes

        UI.click(viewManager.theme0ImageView, new BaseDelegate.Completion() {
            // Each tile passes its own index to setTheme, matching the indexes in the switches of
            // fillData and setTheme.
            @Override
            public void completion() {

                setTheme(0);

            }
        }, false);

        UI.click(viewManager.theme1ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(1);

            }
        }, false);

        UI.click(viewManager.theme2ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(2);

            }
        }, false);

        UI.click(viewManager.theme3ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(3);

            }
        }, false);

        UI.click(viewManager.theme4ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(4);

            }
        }, false);

        UI.click(viewManager.theme5ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(5);

            }
        }, false);

        UI.click(viewManager.theme6ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(6);

            }
        }, false);

        UI.click(viewManager.theme7ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(7);

            }
        }, false);

        UI.click(viewManager.theme8ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(8);

            }
        }, false);

        UI.click(viewManager.theme9ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(9);

            }
        }, false);

        UI.click(viewManager.theme10ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(10);

            }
        }, false);

        UI.click(viewManager.theme11ImageView, new BaseDelegate.Completion() {
            @Override
            public void completion() {

                setTheme(11);

            }
        }, false);

    }

}
