/*
 * Loads one rewarded video ad at a time through the Google Mobile Ads SDK, shows it on request,
 * and turns a completed viewing into premium time. loadRewardedAd resets three fields, and the
 * load callback, the full-screen callback and the reward listener then set them. showRewardedAd
 * reads those fields to choose between showing the ad and showing the not-loaded popup. A reward
 * is granted only when the ad is dismissed after the reward listener fired: signed-in users get a
 * new expiry date from the server, while others get an offline premium day stored locally and
 * reported. isReadyShowOncePeriodRewardedAd lets callers hold the ad back for an hour after the
 * last granted reward.
 */
package com.obbenix.Managers;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obbenix.Models.CommonModel;
import com.obbenix.Models.FirebaseModel;
import com.obbenix.Models.PremiumModel;
import com.obbenix.Models.PremiumOfflineDaysModel;
import com.obbenix.MyApplication;
import com.obbenix.ServerAPI.Dto.PremiumDateExpirationDto;
import com.obbenix.ServerAPI.Dto.SuccessDto;
import com.obbenix.ServerAPI.Requesters.AdOfflineRequester;
import com.obbenix.ServerAPI.Requesters.RewardedAdWatchedRequester;
import com.obbenix.Utils.Utils;
import com.obbenix.Views.RewardedAdNotLoadPopup;
import com.obbenix.Views.RewardedAdWatchedSuccessPopup;

import java.util.Calendar;

public class AdMobManager {

    /**
     * Singleton instance; shared() creates it on first call without any locking.
     */
    private static AdMobManager instance;

    /**
     * The loaded ad, or null while a load is in flight or after a failed load; every
     * loadRewardedAd call replaces it.
     */
    private RewardedAd rewardedAd;
    /**
     * Set by onAdFailedToLoad. It lets showRewardedAd tell a failed load from one still pending,
     * since both leave rewardedAd null.
     */
    private boolean failedLoadRewardedAd = false;
    /**
     * Set by the reward listener during playback and read when the ad closes. The next load clears
     * it, so one ad yields at most one reward.
     */
    private boolean rewardedAdWatcedSuccess = false;

    public static AdMobManager shared() {
        if (instance == null) instance = new AdMobManager();
        return instance;
    }

    private AdMobManager() { }

    /**
     * State is cleared before the request, so a show that happens before the callback sees a
     * pending load (rewardedAd null, no failure).
     */
    public void loadRewardedAd() {
        rewardedAd = null;
        failedLoadRewardedAd = false;
        rewardedAdWatcedSuccess = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(MyApplication.context, rewardID(), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_rewarded_ad_load_failed", null);
                failedLoadRewardedAd = true;
            }
            @Override
            public void onAdLoaded(RewardedAd ad) {
                FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_rewarded_ad_load_success", null);
                failedLoadRewardedAd = false;
                rewardedAd = ad;
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_rewarded_ad_failed_full_screen", null);
                        // Reloading also resets rewardedAdWatcedSuccess, so no reward follows an
                        // ad that failed to show.
                        loadRewardedAd();
                        RewardedAdNotLoadPopup.present();
                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The reward flag must be read before loadRewardedAd resets it; swapping
                        // these two lines would drop every reward.
                        if (rewardedAdWatcedSuccess) watchedSuccessRewardedAd();
                        loadRewardedAd();
                    }
                });
            }
        });
    }

    public void showRewardedAd() {
        // After a failed load the popup is shown and a new load starts, so a later tap can
        // succeed.
        if (failedLoadRewardedAd) {
            RewardedAdNotLoadPopup.present();
            loadRewardedAd();
            return;
        }
        // A null ad with no failure flag means the load has not answered yet. The popup is shown,
        // but no second load is started because one is already pending.
        if (rewardedAd != null) {
            FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_rewarded_ad_show_start", null);
            rewardedAd.show(MyApplication.activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_rewarded_ad_show_end", null);
                    rewardedAdWatcedSuccess = true;
                }
            });
        }
        else {
            RewardedAdNotLoadPopup.present();
        }
    }

    /**
     * Returns true once the current date is strictly past the last reward time plus 3600 seconds.
     * For example, a reward at 10:00 makes this true from just after 11:00. Until then it logs an
     * analytics event and returns false.
     */
    public boolean isReadyShowOncePeriodRewardedAd() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(PremiumModel.shared().rewardedAdShowedAtTime());
        calendar.add(Calendar.SECOND, 3600);
        if (calendar.getTime().before(Utils.shared().getCurrentDate())) return true;
        FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_rewarded_ad_once_period_not_ready", null);
        return false;
    }

    /**
     * Online, the showed-at time and the success popup are set only in the server's success
     * callback, so a failed request starts no cooldown.
     */
    private void watchedSuccessRewardedAd() {
        if (CommonModel.shared().authorized()) {
            FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_rewarded_get_premium_watched_online", null);
            new RewardedAdWatchedRequester() {
                @Override
                public void success(PremiumDateExpirationDto dto) {
                    FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_rewarded_ad_get_premium_success", null);
                    PremiumModel.shared().updatePremiumDateExpiration(dto.date);
                    PremiumModel.shared().setRewardedAdShowedAtTime(Utils.shared().getCurrentDate());
                    RewardedAdWatchedSuccessPopup.present();
                }
                @Override
                public void failure(String error) {
                    super.failure(error);
                }
            }.doRequest();
        } else {
            FirebaseModel.shared().sendAnalytics(MyApplication.context, "w_rewarded_get_premium_watched_offline", null);
            // Offline, one premium day of the rewarded type is stored, the cooldown starts, and
            // the server is notified with an empty success handler. The popup appears without
            // waiting for that request.
            PremiumOfflineDaysModel.shared().addNew(Utils.shared().getCurrentDate(),1, PremiumOfflineDaysModel.Types.value(PremiumOfflineDaysModel.Types.ID.rewarded), false);
            PremiumModel.shared().setRewardedAdShowedAtTime(Utils.shared().getCurrentDate());
            new AdOfflineRequester(PremiumOfflineDaysModel.Types.value(PremiumOfflineDaysModel.Types.ID.rewarded)) {
                @Override
                public void success(SuccessDto dto) { }
            }.doRequest();
            RewardedAdWatchedSuccessPopup.present();
        }
    }

    /**
     * Ad unit id passed to RewardedAd.load.
     */
    private String rewardID() {
        return "ca-app-pub-0000000000000000/0000000000";
    }
}
