package com.ansca.corona;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.GarlaviaServer;

/**
 * The host's start, standing in for a phone that launches the Corona app (not a test): runs a Lua
 * script (examples/main.lua unless a path is given) in CoronaActivity under Robolectric, with the
 * Garlavia server stand-in listening. The main looper runs in real time until nothing is left to
 * do; then the activity is paused, resumed and destroyed, each followed by the same wait.
 * CoronaApplication's exit handler ends the process when the runtime exits.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final String SCRIPT = "corona.script";
    /**
     * How long the main looper must have had nothing to run, with no Corona timer pending.
     */
    private static final long QUIET_NANOS = 1_500_000_000L;

    public static void main(String[] args) {
        System.setProperty(SCRIPT, args.length > 0 ? args[0] : "examples/main.lua");
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException {
        GarlaviaServer.start();
        Intent intent = new Intent().putExtra("script", System.getProperty(SCRIPT));
        ActivityController<CoronaActivity> controller =
                Robolectric.buildActivity(CoronaActivity.class, intent).setup();
        CoronaRuntime runtime = controller.get().getRuntime();
        runUntilQuiet(runtime);
        controller.pause();
        runUntilQuiet(runtime);
        controller.resume();
        runUntilQuiet(runtime);
        controller.destroy();
    }

    /**
     * Every ~10 ms, moves the paused main looper's clock on by the real time that passed, which
     * runs what fell due (postDelayed work runs as on a phone). Returns once no Corona timer is
     * pending and the looper has had nothing to run for QUIET_NANOS: replies from background
     * threads reach the looper late, so the wait covers them.
     */
    private static void runUntilQuiet(CoronaRuntime runtime) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long last = System.nanoTime();
        long lastBusy = last;
        while (System.nanoTime() - lastBusy < QUIET_NANOS) {
            Thread.sleep(10);
            long now = System.nanoTime();
            long elapsedMillis = (now - last) / 1_000_000;
            last += elapsedMillis * 1_000_000;
            Duration next = looper.getNextScheduledTaskTime();
            boolean due = !looper.isIdle()
                    || (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis() + elapsedMillis);
            looper.idleFor(Duration.ofMillis(elapsedMillis));
            if (due || runtime.getPendingTimerCount() > 0) {
                lastBusy = now;
            }
        }
    }
}
