package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Stand-in for the AdMob SDK's RewardedInterstitialAdLoadCallback (an ad service): hears whether
 * a load of a rewarded interstitial ad filled or failed.
 */
public abstract class RewardedInterstitialAdLoadCallback
        extends AdLoadCallback<RewardedInterstitialAd> {
}
