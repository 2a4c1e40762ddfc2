// Stand-in for Google Mobile Ads' FullScreenContentCallback (the ad service can't be reached here): told when a shown ad closes.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
