/*
 * start writes PRELUDE plus a test's script to a temp file and builds a Corona activity that runs
 * it, keeping the activity and its Lua state. lua runs further chunks on that state, and await and
 * step advance the paused main looper so that posted callbacks run. start must come before lua or
 * await, since both use L. JUnit makes a new instance per test method, so each test gets its own
 * server.
 */
package com.garlavia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.GarlaviaServer;

/**
 * Runs a game as the app does: a Lua script in the Corona stand-in that requires the plug-in, with
 * a listener that keeps each event in the global events (by name, and the names in order), and the
 * server stand-in listening. Each test class runs in a fresh JVM (see pom.xml): the SDK keeps
 * process-wide state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * getCoin and getWinRate are answered with 120 and 0.5, which the init request sends; these
     * two are returned before the recording lines, so they are never recorded.
     */
    private static final String PRELUDE = "sdk = require('plugin.lavamobsdk')\n"
            + "events = {}\n"
            + "function listener(e)\n"
            + "  if e.name == 'getCoin' then return 120 elseif e.name == 'getWinRate' then return 0.5 end\n"
            + "  events[#events + 1] = e.name\n"
            + "  events[e.name] = e\n"
            + "end\n";
    /**
     * init's app id, secret and language come first, then the uid that later requests carry.
     */
    protected static final String INIT = "sdk.init('demo_app', 'demo_secret', 'en', listener)\nsdk.setUid('user_1')\n";

    protected final GarlaviaServer server = GarlaviaServer.start();
    protected ActivityController<CoronaActivity> controller;
    protected CoronaActivity activity;
    protected LuaState L;

    protected void start(String script) {
        try {
            File file = File.createTempFile("game", ".lua");
            // The file is removed when the JVM exits, not when the test ends.
            file.deleteOnExit();
            Files.write(file.toPath(), (PRELUDE + script).getBytes(StandardCharsets.UTF_8));
            // The script path is passed as the extra script, and setup takes the activity through
            // create, start and resume.
            controller = Robolectric.buildActivity(CoronaActivity.class, new Intent().putExtra("script", file.getPath())).setup();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        activity = controller.get();
        // L is the state the script ran in, so later chunks see its globals sdk, events and
        // listener.
        L = activity.getRuntime().getLuaState();
    }

    /**
     * Runs a Lua chunk and returns its first result as text (null for nil).
     */
    protected String lua(String chunk) {
        L.load(chunk, "test");
        // Takes one result; a chunk with no return leaves nil, which gives null.
        L.call(0, 1);
        // Only strings and numbers convert to text, so callers wrap booleans in tostring.
        String result = L.toString(-1);
        // Popping the result keeps the stack height the same across calls.
        L.pop(1);
        return result;
    }

    /**
     * Runs the main looper, its clock moving with real time, until the Lua expression is true.
     */
    protected void await(String condition) {
        // Each check runs a Lua chunk, and tostring turns true, false and nil into comparable
        // text.
        await(condition, () -> "true".equals(lua("return tostring(" + condition + ")")));
    }

    protected void await(String what, BooleanSupplier condition) {
        // At most 500 steps of 20 ms, which is 10,000 ms of looper time and about as much real
        // sleep, before the wait fails.
        for (int i = 0; i < 500; i++) {
            step(20);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Lets millis of looper time pass, and up to 20 ms of real time for background threads.
     */
    protected void step(long millis) {
        try {
            // Real sleep is capped at 20 ms, so step(1000) sleeps 20 ms yet moves the looper a
            // full second; background threads get only the short sleep.
            Thread.sleep(Math.min(millis, 20));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Runs every main-looper task due within millis and moves the looper clock forward by that
        // much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
