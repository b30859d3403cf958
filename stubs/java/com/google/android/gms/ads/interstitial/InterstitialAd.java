package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

import stubs.AdNetwork;

/**
 * Stand-in for the AdMob SDK's InterstitialAd (an ad service): load fills one ad when the main
 * looper runs (or fails after MobileAds.failNextLoad); a show posts, on the main looper, showed,
 * impression, then dismissed. The ad shown last is the one whose paid-event listener
 * MobileAds.firePaidEvent reaches.
 */
public class InterstitialAd {
    private OnPaidEventListener onPaidEventListener;
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        // The ad unit id and request are ignored, unlike AdMob, which loads an ad for that unit.
        AdNetwork.load(() -> loadCallback.onAdLoaded(new InterstitialAd()),
                loadCallback::onAdFailedToLoad);
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity) {
        AdNetwork.show(fullScreenContentCallback, null, () -> onPaidEventListener);
    }
}
