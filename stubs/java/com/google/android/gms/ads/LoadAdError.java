package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's LoadAdError (an ad service): why a load failed.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
