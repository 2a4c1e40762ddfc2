// Stand-in for Google Mobile Ads' AdError (the ad service can't be reached here): a type only, as the stand-in ads never fail to show.
package com.google.android.gms.ads;

public class AdError {
}
