package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Corona's CoronaEnvironment (the engine): holds the runtime listeners, which every
 * CoronaActivity tells of its runtime's events, and the current CoronaActivity.
 */
public final class CoronaEnvironment {
    static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile CoronaActivity activity;

    private CoronaEnvironment() {}

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }

    /**
     * The activity whose runtime is running, or null when there is none.
     */
    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    static void setCoronaActivity(CoronaActivity coronaActivity) {
        activity = coronaActivity;
    }
}
