package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's OnPaidEventListener (an ad service): hears what an ad earned.
 */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
