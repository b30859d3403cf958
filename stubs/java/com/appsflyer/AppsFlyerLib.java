package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's AppsFlyerLib (an ad attribution service): keeps the events it is given
 * in a static list a test can read.
 */
public class AppsFlyerLib {
    /** The logged events, oldest first. */
    public static final List<LoggedEvent> events = new ArrayList<>();

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {}

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is sent, unlike AppsFlyer's SDK, which reports the event to its servers; the context
     * is ignored.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new LoggedEvent(eventName, eventValues));
    }

    /** One logged event, as it was given. */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }
}
