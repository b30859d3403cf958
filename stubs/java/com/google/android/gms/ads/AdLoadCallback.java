package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdLoadCallback (an ad service): hears whether a load of an ad of
 * type AdT filled or failed.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
