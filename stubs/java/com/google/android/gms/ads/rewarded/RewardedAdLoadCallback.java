package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Stand-in for the AdMob SDK's RewardedAdLoadCallback (an ad service): hears whether a load of
 * a rewarded ad filled or failed.
 */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
