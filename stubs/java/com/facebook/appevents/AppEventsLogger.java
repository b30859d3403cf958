package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's AppEventsLogger (an app events service): keeps the events it is given,
 * from every logger, in a static list a test can read.
 */
public class AppEventsLogger {
    /** The logged events, oldest first. */
    public static final List<LoggedEvent> events = new ArrayList<>();

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        // Nothing is sent, unlike Facebook's SDK, which queues the event for upload to its
        // servers.
        events.add(new LoggedEvent(eventName, parameters));
    }

    /** One logged event, as it was given. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle parameters;

        LoggedEvent(String name, Bundle parameters) {
            this.name = name;
            this.parameters = parameters;
        }
    }
}
