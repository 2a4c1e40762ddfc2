// Stand-in for Google Mobile Ads' AdRequest (the ad service can't be reached here): a request with no targeting.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
