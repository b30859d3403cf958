package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

/**
 * Stand-in for Corona's CoronaRuntimeTaskDispatcher (the engine): bound to the runtime that owns a
 * LuaState; send runs a task on the runtime's thread, the main looper. A task that arrives after
 * that runtime is gone is dropped.
 */
public class CoronaRuntimeTaskDispatcher {
    private final LuaState luaState;

    public CoronaRuntimeTaskDispatcher(LuaState luaState) {
        this.luaState = luaState;
    }

    public void send(final CoronaRuntimeTask task) {
        new Handler(Looper.getMainLooper()).post(() -> {
            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            CoronaRuntime runtime = activity == null ? null : activity.getRuntime();
            if (runtime != null && runtime.getLuaState() == luaState) {
                task.executeUsing(runtime);
            }
        });
    }
}
