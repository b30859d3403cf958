package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;

import java.util.function.Consumer;

/**
 * Stand-in for Corona's CoronaActivity (the engine's host activity): onCreate makes the runtime,
 * becomes the current activity, fires onLoaded, runs the Lua script that the launching Intent's
 * String extra "script" names (a path, relative to the working directory or absolute) and fires
 * onStarted; onPause fires onSuspended, every onResume after the first fires onResumed, onDestroy
 * fires onExiting. Events go to every listener that CoronaEnvironment holds.
 */
public class CoronaActivity extends Activity {
    private CoronaRuntime runtime;
    private boolean resumedBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runtime = new CoronaRuntime();
        CoronaEnvironment.setCoronaActivity(this);
        fire(listener -> listener.onLoaded(runtime));
        // Corona itself runs the app's main.lua; here the script comes only from this extra, and
        // with none no Lua runs.
        String script = getIntent().getStringExtra("script");
        if (script != null) {
            runtime.runScript(script);
        }
        fire(listener -> listener.onStarted(runtime));
    }

    @Override
    protected void onPause() {
        super.onPause();
        fire(listener -> listener.onSuspended(runtime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumedBefore) {
            fire(listener -> listener.onResumed(runtime));
        }
        resumedBefore = true;
    }

    @Override
    protected void onDestroy() {
        fire(listener -> listener.onExiting(runtime));
        runtime.exit();
        if (CoronaEnvironment.getCoronaActivity() == this) {
            CoronaEnvironment.setCoronaActivity(null);
        }
        super.onDestroy();
    }

    /**
     * This activity's runtime (a test hook; listeners get it with each event).
     */
    public CoronaRuntime getRuntime() {
        return runtime;
    }

    private void fire(Consumer<CoronaRuntimeListener> event) {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            event.accept(listener);
        }
    }
}
