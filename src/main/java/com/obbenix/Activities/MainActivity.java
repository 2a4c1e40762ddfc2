/*
 * Hosts the app's main screens. It starts and binds the player service, publishes the bound
 * service in a static field, and swaps screen fragments into the content container as
 * bottom-navigation tabs are chosen. onCreate sets the shared context and activity, copies the
 * device id and access token into the network client, and runs first-open and first-run setup
 * before showing books. Showing books waits, retrying on a timer, until the service connection has
 * set the static player; the other tabs switch at once. While darkenCovers has the covers shown,
 * tab changes are blocked, and back on a top-level tab sends the user to the home screen instead
 * of popping the back stack.
 */
package com.obbenix.Activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obbenix.Controllers.BaseVC;
import com.obbenix.Managers.AdMobManager;
import com.obbenix.Managers.NotificationManager;
import com.obbenix.Managers.ThemeAppManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Models.ProfileModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.MyApplication;
import com.obbenix.R;
import com.obbenix.Realm.RealmModel;
import com.obbenix.Screens.Authorization.AuthorizationVC;
import com.obbenix.Screens.BooksVC;
import com.obbenix.Screens.MenuVC;
import com.obbenix.Screens.Premium.PremiumVC;
import com.obbenix.ServerAPI.Retrofit.RetrofitClient;
import com.obbenix.Services.NotificationCenter;
import com.obbenix.Services.PlayerService;
import com.obbenix.Utils.Utils;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by onServiceConnected and cleared in onDestroy; goToBooks polls it to learn when the
     * service is ready, so any reader must allow for null.
     */
    public static PlayerService player;

    private RelativeLayout toolbarBG;
    private Toolbar toolbar;
    private BottomNavigationView navigation;
    private RelativeLayout headCoverView;
    private RelativeLayout footerCoverView;
    private TextView titleTextView;

    /**
     * True while darkenCovers has faded the covers in; while it is set, the navigation listener
     * rejects every tab selection.
     */
    private boolean isDarkedWindow = false;

    /**
     * Becomes true only in onServiceConnected and false on disconnect; it is saved and restored
     * under the key ServiceState, and onDestroy stops the service only when it is true.
     */
    private boolean isPlayerServiceBound = false;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("ServiceState", isPlayerServiceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isPlayerServiceBound = savedInstanceState.getBoolean("ServiceState");
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // MyApplication sets context to the application first; this replaces it with the activity,
        // so static readers get the live activity from here on.
        MyApplication.context = this;
        MyApplication.activity = this;
        // The stored device id and access token are copied once per creation of this activity,
        // before the first screen fragment is added.
        RetrofitClient.DEVICE_UUID = CommonModel.shared().deviceUuid();
        RetrofitClient.ACCESS_TOKEN = ProfileModel.shared().accessToken();
        RealmModel.initInstance();

        setContentView(R.layout.activity_main);

        if (isPlayerServiceBound == false) {
            // startService keeps the service running apart from the binding, so it outlives
            // unbindService until stopSelf is called; bindService then hands over the instance
            // through serviceConnection.
            Intent intent = new Intent(MainActivity.this, PlayerService.class);
            startService(intent);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        initViews();
        initToolbar();
        initNavigation();

        initToolbarStyle();
        initNavigationStyle();

        // SplashActivity sets isFirstOpen, so this block runs after a launch through the splash or
        // when the message flag is set; both flags are cleared first, so a later recreation of
        // this activity skips it.
        if (CommonModel.shared().isFirstOpen ||
                CommonModel.shared().isFromFirebaseMessage) {
            CommonModel.shared().isFirstOpen = false;
            CommonModel.shared().isFromFirebaseMessage = false;
            if (!PremiumModel.shared().checkPremium()) {
                PremiumModel.shared().setThemeAppDefault();
            }
            AdMobManager.shared().loadRewardedAd();
            sendFirebaseToken();
        }

        // The stored flag stays false until this block stores true, so the block runs only once
        // for that stored value: both popup dates are set from today, the rewarded-ad time is
        // moved a day back, the common topic is subscribed, and the daily notification is disabled
        // and then enabled again.
        if (!CommonModel.shared().getIsFirstRun()) {
            CommonModel.shared().setIsFirstRun(true);
            PremiumModel.shared().addDaysToShowPremiumPopupOnDate(Utils.shared().getCurrentDate());
            PremiumModel.shared().addDaysToShowContinueUseAppPopupOnDate(Utils.shared().getCurrentDate());
            PremiumModel.shared().minusDayForRewardedAdShowedAtTime();
            FirebaseModel.shared().subscribeOnFirebaseCommonTopic(true);
            NotificationManager.shared().dailyDisable();
            NotificationManager.shared().dailyEnable();
        }

        goToBooks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Volume keys then change the media stream instead of the ringer while this activity is in
        // front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always binds, so the binding is always released, connected or not.
        unbindService(serviceConnection);
        // stopSelf ends the service that startService kept alive; without it the service would
        // keep running after the activity is gone.
        if (isPlayerServiceBound) {
            if (player != null) {
                player.stopSelf();
            }
        }
        // The stopped service is not used by the next activity, which waits for its own.
        player = null;
    }

    /**
     * Casts the binder to the player's local binder and publishes its service to the static
     * player, then marks the binding and posts playerServiceCreated. onServiceDisconnected clears
     * only the flag and leaves player set until onDestroy.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayerService.LocalBinder binder;
            binder = (PlayerService.LocalBinder) service;
            MainActivity.player = binder.getService();
            isPlayerServiceBound = true;
            NotificationCenter.postNotification(MyApplication.context, NotificationCenter.NotificationType.playerServiceCreated, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isPlayerServiceBound = false;
        }
    };

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; the style
     * methods and setTitle use these views.
     */
    private void initViews() {
        toolbarBG = findViewById(R.id.toolbarBG);
        toolbar = findViewById(R.id.toolbar);
        navigation = findViewById(R.id.bottom_navigation);
        headCoverView = findViewById(R.id.headCoverView);
        footerCoverView = findViewById(R.id.footerCoverView);
        titleTextView = findViewById(R.id.titleTextView);
    }

    /**
     * The toolbar becomes the action bar with its built-in title hidden; titles are shown through
     * titleTextView by setTitle instead.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void initNavigation() {
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    /**
     * Retries every 300 ms until the player is connected and the screens can be changed, and stops
     * once this activity is destroyed. Tapping the books tab also goes through this wait.
     */
    private void goToBooks() {
        // isStateSaved stops goTo from committing after onSaveInstanceState, where commit would
        // throw; a null player means the service is not connected yet.
        if (player != null && !getSupportFragmentManager().isStateSaved()) {
            goTo(MyApplication.Screen.books);
        } else if (!isDestroyed()) {
            // Wait until the player service is connected
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    goToBooks();
                }
            }, 300);
        }
    }

    /**
     * Returns at once when there is no user record; otherwise it sends the token only if the
     * record says it was not sent yet and push notifications are enabled in settings.
     */
    private void sendFirebaseToken() {
        if (ProfileModel.shared().user() == null) {
            return;
        }
        if ( !ProfileModel.shared().user().firebaseTokenWasSend &&
                SettingsModel.shared().pushNotificationEnabled(null)) {
            Utils.shared().sendToken();
        }
    }

    /**
     * Every tab is rejected while the window is darkened, and returning false keeps the previous
     * tab highlighted. The books tab waits for the player through goToBooks, menu and premium
     * switch at once, and unknown ids are rejected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            if (isDarkedWindow) {
                return false;
            }

            switch (item.getItemId()) {
                case R.id.bottom_navigation_books:
                    goToBooks();
                    return true;
                case R.id.bottom_navigation_menu:
                    goTo(MyApplication.Screen.menu);
                    return true;
                case R.id.bottom_navigation_premium:
                    goTo(MyApplication.Screen.premium);
                    return true;
            }
            return false;
        }
    };

    /**
     * Each call builds a new fragment, replaces whatever is in the content container and pushes
     * the transaction on the back stack under the screen's name. Screens without a case get a
     * plain BaseVC and an empty name. Choosing menu twice adds two entries, each with a fresh
     * MenuVC.
     */
    private void goTo(MyApplication.Screen goToScreen) {
        String fragmentScreenTag = "";
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BaseVC fragmentToGoTo = new BaseVC();
        switch (goToScreen) {
            case books:
                fragmentToGoTo = new BooksVC();
                fragmentScreenTag = "books";
                break;
            case premium:
                fragmentToGoTo = new PremiumVC();
                fragmentScreenTag = "premium";
                break;
            case menu:
                fragmentToGoTo = new MenuVC();
                fragmentScreenTag = "menu";
                break;
            case authorization:
                fragmentToGoTo = new AuthorizationVC();
                fragmentScreenTag = "authorization";
                break;
            default:
                break;
        }
        transaction.replace(R.id.content, fragmentToGoTo);
        transaction.addToBackStack(fragmentScreenTag);
        transaction.commit();
    }

    /**
     * The up indicator is set only once initToolbar has installed the action bar; the same
     * drawable, title view and toolbar background are then styled by the theme manager.
     */
    public void initToolbarStyle() {
        Drawable backButton = getResources().getDrawable(R.drawable.back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(backButton);
        }
        ThemeAppManager.shared().navigationBarStyle(backButton, titleTextView, toolbarBG);
    }

    public void initNavigationStyle() {
        ThemeAppManager.shared().tabBarStyle(navigation);
    }


    /**
     * Both overloads behave alike: they show the view with the given text, or hide it with GONE so
     * it takes no layout space. Before initViews has found the view, they do nothing.
     */
    public void setTitle(boolean showTitle, @StringRes int title) {
        if (titleTextView == null) {
            return;
        }
        if (showTitle) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
    }

    public void setTitle(boolean showTitle, String title) {
        if (titleTextView == null) {
            return;
        }
        if (showTitle) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Fading in makes both covers clickable so they consume touches, and sets the flag that blocks
     * tab changes; fading out reverses both. Clickable is cleared first so that only the darken
     * case enables it. The 1 ms duration makes the change practically immediate.
     */
    public void darkenCovers(boolean darken) {
        isDarkedWindow = darken;
        Techniques animation = Techniques.FadeOut;
        headCoverView.setClickable(false);
        footerCoverView.setClickable(false);

        if (darken) {
            animation = Techniques.FadeIn;
            headCoverView.setClickable(true);
            footerCoverView.setClickable(true);
        }
        YoYo.with(animation).duration(1).playOn(headCoverView);
        YoYo.with(animation).duration(1).playOn(footerCoverView);
    }

    /**
     * The stored authorization and user id are cleared before the authorization screen is pushed
     * on the back stack, so back pops it like any non-tab screen.
     */
    public void showAuthorization() {
        CommonModel.shared().setAuthorized(false);
        CommonModel.shared().setAuthorizedUserID("");
        goTo(MyApplication.Screen.authorization);
    }

    /**
     * goTo does not touch the navigation view, so the premium tab is checked here by hand to match
     * the screen shown.
     */
    public void selectPremiumTabAndGo() {
        navigation.getMenu().findItem(R.id.bottom_navigation_premium).setChecked(true);
        goTo(MyApplication.Screen.premium);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * From any of the three tab screens, back starts the home intent, which puts the activity in
     * the background without popping tab history or finishing. Other screens, such as
     * authorization, pop the back stack as usual.
     */
    @Override
    public void onBackPressed() {
        Fragment currentVC = getSupportFragmentManager().findFragmentById(R.id.content);
        if (currentVC instanceof BooksVC ||
            currentVC instanceof PremiumVC ||
            currentVC instanceof MenuVC) {
            Intent startMain = new Intent();
            startMain.setAction(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        } else {
            super.onBackPressed();
        }
    }
}
