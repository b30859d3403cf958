package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import stubs.AdNetwork;

/**
 * Stand-in for the AdMob SDK's MobileAds (an ad service): initialization completes when the main
 * looper runs. Also holds the test hooks of the AdMob stand-ins: failNextLoad and firePaidEvent.
 */
public class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdNetwork.post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }

    /**
     * Test hook: the next load of any format (banners too) fails with a no-fill LoadAdError.
     */
    public static void failNextLoad() {
        AdNetwork.failNextLoad();
    }

    /**
     * Test hook: calls, at once, the paid-event listener of the full-screen ad shown last or the
     * banner filled last, with an AdValue of valueMicros in currencyCode.
     *
     * @throws IllegalStateException when no such ad has a paid-event listener
     */
    public static void firePaidEvent(long valueMicros, String currencyCode) {
        OnPaidEventListener listener = AdNetwork.paidEventListener();
        if (listener == null) {
            throw new IllegalStateException("no shown or loaded ad has a paid-event listener");
        }
        listener.onPaidEvent(new AdValue(currencyCode, valueMicros));
    }
}
