/*
 * Process-wide setup that runs before any activity. It starts the ads SDK, sets the static
 * context, configures the Realm database, initializes the common, settings and premium models in
 * that order, logs the current language to Firebase Analytics and creates the content manager. The
 * static context and activity are shared globally, and MainActivity later replaces context with
 * itself. The Screen enum names every destination, though MainActivity.goTo handles only four of
 * them.
 */
package com.obbenix;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.obbenix.Managers.ContentManager;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Models.SettingsModel;
import com.obbenix.Realm.RealmModel;
import com.obbenix.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends MultiDexApplication {

    public enum Screen {
        books,
        day,
        settings,
        menu,
        calendar,
        favorite,
        notes,
        note,
        search,
        topics,
        bible,
        internetLink,
        feedback,
        themeBG,
        premium,
        premiumBuy,
        authorization,
        registration,
        profileEdit,
        forgotPassword,
        premiumGiftUkrainian;
    }

    public static Context context;
    public static AppCompatActivity activity;
    public static String forDetectAppTerminated;

    @Override
    public void onCreate() {
        super.onCreate();

        // START - AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // END - AdMob

        MyApplication.context = this;

        initRealm();
        CommonModel.shared().initDefault();
        SettingsModel.shared().initDefault();
        PremiumModel.shared().initDefault();

        // START - Firebase Analytics
        String firebaseAnalytics = "w_languages_" + Utils.shared().currentLanguage();
        Map<String, String> params = new HashMap<>();
        params.put("language", Utils.shared().currentLanguage());
        FirebaseModel.shared().sendAnalytics(MyApplication.context, firebaseAnalytics, null);
        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_languages", params);
        // END - Firebase Analytics

        new ContentManager();
    }

    private void initRealm() {
        new RealmModel().initConfig(this);
    }

    private void bugLifeSetup() {

    }
}
