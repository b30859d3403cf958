package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the AdMob SDK's OnInitializationCompleteListener (an ad service): hears that
 * MobileAds.initialize completed.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
