// Stand-in for Google Mobile Ads' LoadAdError (the ad service can't be reached here): why a load failed; the stand-in fails a load only for want of a network and gives no details.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
