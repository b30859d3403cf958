package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for AppLovin's AppLovinPrivacySettings (an ad service): keeps the consent it is given
 * in a static field a test can read.
 */
public class AppLovinPrivacySettings {
    /** The last consent given; null until setHasUserConsent is called. */
    public static Boolean hasUserConsent;

    private AppLovinPrivacySettings() {}

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }
}
