// Stand-in for Google Mobile Ads' InitializationStatus (the ad service can't be reached here): a type only.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
