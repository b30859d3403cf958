package com.ansca.corona;

/**
 * Stand-in for Corona's CoronaRuntimeTask (the engine): work that a CoronaRuntimeTaskDispatcher
 * runs on the runtime's thread.
 */
public interface CoronaRuntimeTask {
    void executeUsing(CoronaRuntime runtime);
}
