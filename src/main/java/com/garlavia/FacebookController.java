package com.garlavia;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * Thin Facebook app events wrapper; events logged before init are dropped.
 */
public class FacebookController {
    private static AppEventsLogger logger;

    public static void init(Activity activity) {
        if (logger == null) {
            logger = AppEventsLogger.newLogger(activity);
        }
    }

    public static void logEvent(String event, Bundle param) {
        if (logger != null) {
            logger.logEvent(event, param);
        }
    }
}
