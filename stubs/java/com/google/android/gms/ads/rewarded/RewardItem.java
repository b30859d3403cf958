package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the AdMob SDK's RewardItem (an ad service): the reward earned, whose contents the
 * callers do not read.
 */
public interface RewardItem {
}
