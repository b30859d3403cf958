package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdRequest (an ad service): an ad request with no targeting.
 */
public class AdRequest {
    private AdRequest() {}

    /** Builds the request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
