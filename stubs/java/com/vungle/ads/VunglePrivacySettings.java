package com.vungle.ads;

/**
 * Stand-in for Vungle's VunglePrivacySettings (an ad service): keeps the statuses it is given in
 * static fields a test can read (null until set).
 */
public class VunglePrivacySettings {
    public static Boolean gdprStatus;
    public static String gdprMessageVersion;
    public static Boolean ccpaStatus;

    private VunglePrivacySettings() {}

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprStatus = optIn;
        gdprMessageVersion = consentMessageVersion;
    }

    public static void setCCPAStatus(boolean optIn) {
        ccpaStatus = optIn;
    }
}
