// Stand-in for Google Mobile Ads' LoadAdError (the ad service can't be reached here): a type only, as the stand-in ads always load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
