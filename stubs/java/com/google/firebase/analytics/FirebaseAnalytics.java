package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics (Google's servers): keeps the user properties and the events it
 * gets in static fields a test can read.
 */
public class FirebaseAnalytics {
    /** The user properties, by name; a later value replaces an earlier one. */
    public static final Map<String, String> userProperties = new LinkedHashMap<>();
    /** The logged events, oldest first. */
    public static final List<LoggedEvent> events = new ArrayList<>();

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {}

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setUserProperty(String name, String value) {
        // A null value stays here as an entry holding null, unlike Firebase Analytics, where a
        // null value removes the user property.
        userProperties.put(name, value);
    }

    public void logEvent(String name, Bundle params) {
        events.add(new LoggedEvent(name, params));
    }

    /** One logged event, as it was given (params may be null). */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
