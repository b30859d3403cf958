package com.ansca.corona;

/**
 * Stand-in for Corona's CoronaRuntimeListener (the engine's runtime events): what a listener that
 * CoronaEnvironment holds hears as the runtime loads, starts, suspends, resumes and exits.
 */
public interface CoronaRuntimeListener {
    void onLoaded(CoronaRuntime runtime);

    void onStarted(CoronaRuntime runtime);

    void onSuspended(CoronaRuntime runtime);

    void onResumed(CoronaRuntime runtime);

    void onExiting(CoronaRuntime runtime);
}
