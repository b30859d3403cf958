package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import stubs.AdNetwork;

/**
 * Stand-in for the AdMob SDK's AdView (an ad service): a plain View. loadAd fills it when the main
 * looper runs (or fails after MobileAds.failNextLoad), and a filled banner's paid-event listener is
 * the one MobileAds.firePaidEvent reaches; destroy drops that listener.
 */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private OnPaidEventListener onPaidEventListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        // Size and ad unit id go unchecked here, though AdMob requires both to be set; a failed
        // load is dropped.
        AdNetwork.load(() -> AdNetwork.bannerFilled(() -> onPaidEventListener), error -> { });
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void destroy() {
        onPaidEventListener = null;
    }
}
