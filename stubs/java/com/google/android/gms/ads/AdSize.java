package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdSize (an ad service): only the standard banner size.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {}
}
