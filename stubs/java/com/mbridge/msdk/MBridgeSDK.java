package com.mbridge.msdk;

import android.content.Context;

/**
 * Stand-in for Mintegral's MBridgeSDK (an ad service): keeps the statuses it is given in static
 * fields a test can read (null until set).
 */
public class MBridgeSDK {
    public static Integer consentStatus;
    public static Boolean doNotTrackStatus;

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setDoNotTrackStatus(boolean status) {
        doNotTrackStatus = status;
    }
}
