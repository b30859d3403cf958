package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import stubs.AdNetwork;

/**
 * Stand-in for the AdMob SDK's RewardedAd (an ad service): load fills one ad when the main looper
 * runs (or fails after MobileAds.failNextLoad); a show posts, on the main looper, showed,
 * impression, the reward, then dismissed. The ad shown last is the one whose paid-event listener
 * MobileAds.firePaidEvent reaches.
 */
public class RewardedAd {
    private OnPaidEventListener onPaidEventListener;
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {}

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        // The ad unit id and request are ignored; AdMob loads an ad for that unit.
        AdNetwork.load(() -> loadCallback.onAdLoaded(new RewardedAd()),
                loadCallback::onAdFailedToLoad);
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        // The reward here does not wait on how long the ad is watched, as AdMob's does.
        AdNetwork.show(fullScreenContentCallback,
                () -> onUserEarnedRewardListener.onUserEarnedReward(new RewardItem() { }),
                () -> onPaidEventListener);
    }
}
