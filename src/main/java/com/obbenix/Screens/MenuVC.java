/*
 * Builds the menu screen: a column of buttons and a label with the app version. Each button logs
 * its own analytics event before it acts. A button either opens another app screen with goTo,
 * hands a web address to InternetLinkVC through its static url field and then navigates, or starts
 * an outside activity for rating or sharing. initViews collects the button references into one
 * list, so initThemeApp can style them together on every resume.
 */
package com.obbenix.Screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obbenix.Activities.MainActivity;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.MyApplication;
import com.obbenix.Protocols.BaseDelegate;
import com.obbenix.R;
import com.obbenix.Utils.UI;
import com.obbenix.Utils.Utils;

import java.util.Arrays;
import java.util.List;

public class MenuVC extends BaseVC {

    private View parentView;
    private View coverView;
    private Button settingsButton;
    private Button rateButton;
    private Button shareButton;
    private Button feedbackButton;
    private Button userPolicyButton;
    private Button policyButton;
    private Button wtbButton;
    private Button einesapsButton;
    private TextView versionLabel;

    /**
     * Holds all eight buttons, so theme styling treats them as one group.
     */
    private List<Button> menuButtons;

    public MenuVC() {
        setRetainInstance(true);
    }

    /**
     * Unlike CalendarVC, there is no early return after the redirect, so onCreateView still builds
     * this view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start screen was not created in this process: go back to it
        if (MyApplication.forDetectAppTerminated == null) {
            goTo(MyApplication.Screen.books);
        }
    }

    /**
     * initViews runs first because every later step reads the fields it fills. fillData sets the
     * version text once per view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setTitle(true, R.string.menu);
        View view = inflater.inflate(R.layout.vc_menu, container, false);
        initViews(view);
        initStyle();
        initThemeBG();
        initTouch();
        fillData();
        return view;
    }

    /**
     * Theme styling is applied again on each resume, after onCreateView has filled the views and
     * menuButtons.
     */
    @Override
    public void onResume() {
        super.onResume();
        initThemeApp();
    }

    private void initViews(View view) {
        parentView = view.findViewById(R.id.parentView);
        themeBGImageView = view.findViewById(R.id.themeBGImageView);
        coverView = view.findViewById(R.id.coverView);
        settingsButton = view.findViewById(R.id.settingsButton);
        rateButton = view.findViewById(R.id.rateButton);
        shareButton = view.findViewById(R.id.shareButton);
        feedbackButton = view.findViewById(R.id.feedbackButton);
        userPolicyButton = view.findViewById(R.id.userPolicyButton);
        policyButton = view.findViewById(R.id.policyButton);
        wtbButton = view.findViewById(R.id.wtbButton);
        einesapsButton = view.findViewById(R.id.einesapsButton);
        versionLabel = view.findViewById(R.id.versionLabel);
        menuButtons = Arrays.asList(
                settingsButton,
                rateButton,
                shareButton,
                feedbackButton,
                userPolicyButton,
                policyButton,
                wtbButton,
                einesapsButton
        );
    }

    private void initThemeApp() {
        // The arguments are positional: coverView is second, versionLabel eleventh and menuButtons
        // sixteenth. Moving a list to another slot changes which styling it receives.
        ThemeAppManager.shared().applyStyle(
                parentView,
                Arrays.asList(coverView),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                Arrays.asList(versionLabel),
                null,
                null,
                null,
                null,
                menuButtons,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }

    private void initStyle() {

    }

    private void fillData() {
        // Joins the localized word for version, a space and the value from getCurrentVersion into
        // one string.
        versionLabel.setText(getResources().getString(R.string.version) + " " + Utils.shared().getCurrentVersion());
    }

    /**
     * Each handler logs its w_menu_tap_* event before it acts, so the event is recorded even when
     * the action then fails, for example on the rate button's toast path.
     */
    private void initTouch() {
        UI.click(settingsButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_menu_tap_settings", null);
                goTo(MyApplication.Screen.settings);
            }
        }, true);
        UI.click(rateButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_menu_tap_rate", null);
                // Uses the package name to build a market: link to this app's store page. If no
                // app can open it, startActivity throws ActivityNotFoundException and a toast asks
                // the user to try later.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), R.string.please_try_later, Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
        UI.click(shareButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_menu_tap_share", null);
                // An implicit plain-text send intent with a fixed message. Wrapping it in
                // createChooser makes the system show its app picker every time instead of using a
                // saved default.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Устанавливай приложение \"С Богом 365\" и проводи время с Богом каждый день!\n" +
                        "https://withgod.studio.example\n\n" +
                        "Разработано Lumen Team\n" +
                        "https://studio.example");
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_app)));
            }
        }, true);
        UI.click(feedbackButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_menu_tap_feedback", null);
                goTo(MyApplication.Screen.feedback);
            }
        }, true);
        UI.click(userPolicyButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_menu_tap_user_policy", null);
                // The link travels through the static InternetLinkVC.url field, so it is assigned
                // before goTo. The next three buttons follow the same pattern.
                InternetLinkVC.url = "https://withgod.studio.example/agreement";
                goTo(MyApplication.Screen.internetLink);
            }
        }, true);
        UI.click(policyButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_menu_tap_policy", null);
                InternetLinkVC.url = "https://withgod.studio.example/policy";
                goTo(MyApplication.Screen.internetLink);
            }
        }, true);
        UI.click(wtbButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_menu_tap_wtb", null);
                InternetLinkVC.url = "https://bookstore.example";
                goTo(MyApplication.Screen.internetLink);
            }
        }, true);
        UI.click(einesapsButton, new BaseDelegate.Completion() {
            @Override
            public void completion() {
                FirebaseModel.shared().sendAnalytics(getContext(), "w_menu_tap_einesaps_team", null);
                // Appends the current language code as the last path segment, so if
                // currentLanguage returns "en", the requested page ends in /en.
                InternetLinkVC.url = "https://www.studio.example/" + Utils.shared().currentLanguage();
                goTo(MyApplication.Screen.internetLink);
            }
        }, true);
    }

}
