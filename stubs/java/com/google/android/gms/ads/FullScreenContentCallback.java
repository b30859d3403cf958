package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's FullScreenContentCallback (an ad service): hears what a shown
 * full-screen ad does.
 */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
