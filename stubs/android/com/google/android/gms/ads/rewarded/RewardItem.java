// Stand-in for Google Mobile Ads' RewardItem (the ad service can't be reached here): the reward a watched ad grants (a type only).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
