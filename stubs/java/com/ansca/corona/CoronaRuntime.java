package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaRuntimeException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Corona's CoronaRuntime (the engine that runs a game's Lua): one Lua state with
 * Corona's globals. print writes to standard output; timer.performWithDelay(ms, fn) calls
 * fn(event) on the main looper after ms milliseconds of real time; require("plugin.X") creates
 * plugin.X.LuaLoader and calls its invoke with the module name as argument 1 (other requires
 * behave as in plain Lua). Errors in the script and in timer callbacks go to standard error.
 */
public class CoronaRuntime {
    /**
     * Gets the host functions as its argument and sets up the globals from them.
     */
    private static final String HOST =
            "local host = ...\n"
            + "package.loaded['corona.host'] = nil\n"
            + "print = function(...)\n"
            + "    local parts = {}\n"
            + "    for i = 1, select('#', ...) do\n"
            + "        parts[i] = tostring((select(i, ...)))\n"
            + "    end\n"
            + "    host.write(table.concat(parts, '\\t') .. '\\n')\n"
            + "end\n"
            + "timer = { performWithDelay = host.performWithDelay }\n"
            + "table.insert(package.searchers, 2, function(name)\n"
            + "    if host.hasPlugin(name) then\n"
            + "        return host.loadPlugin\n"
            + "    end\n"
            + "    return \"\\n\\tno class '\" .. name .. \".LuaLoader'\"\n"
            + "end)\n";

    private final LuaState luaState = new LuaState();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Timer timer = new Timer("corona-timer", true);
    private final AtomicInteger pendingTimers = new AtomicInteger();
    private volatile boolean exited;

    CoronaRuntime() {
        luaState.register("corona.host", new NamedJavaFunction[] {
            new Function("write", this::write),
            new Function("performWithDelay", this::performWithDelay),
            new Function("hasPlugin", this::hasPlugin),
            new Function("loadPlugin", this::loadPlugin),
        });
        luaState.load(HOST, "corona");
        luaState.insert(-2);
        luaState.call(1, 0);
    }

    public LuaState getLuaState() {
        return luaState;
    }

    /**
     * How many timer.performWithDelay callbacks have not run yet (a test hook; the launcher waits
     * for them).
     */
    public int getPendingTimerCount() {
        return pendingTimers.get();
    }

    /**
     * Runs the Lua file at path; an error is printed to standard error.
     */
    void runScript(String path) {
        String source;
        try {
            source = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Cannot read script: " + e);
            return;
        }
        try {
            luaState.load(source, path);
            luaState.call(0, 0);
        } catch (LuaRuntimeException e) {
            printError(e);
        }
    }

    /**
     * Stops the timers: callbacks that have not run yet never will.
     */
    void exit() {
        exited = true;
        timer.cancel();
    }

    private int write(LuaState L) {
        System.out.print(L.toString(1));
        System.out.flush();
        return 0;
    }

    /**
     * Reads only a delay and a function and runs it once: unlike Corona's timer.performWithDelay,
     * an iterations argument is ignored and no timer handle is returned, so nothing can cancel or
     * pause it from Lua.
     */
    private int performWithDelay(LuaState L) {
        long delay = (long) L.toNumber(1);
        L.pushValue(2);
        final int ref = L.ref(LuaState.REGISTRYINDEX);
        pendingTimers.incrementAndGet();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                main.post(() -> fire(ref));
            }
        }, Math.max(0, delay));
        return 0;
    }

    private void fire(int ref) {
        try {
            if (exited) {
                return;
            }
            luaState.rawGet(LuaState.REGISTRYINDEX, ref);
            luaState.unref(LuaState.REGISTRYINDEX, ref);
            // The event has only name = "timer"; Corona's timer events also carry source, count
            // and time.
            CoronaLua.newEvent(luaState, "timer");
            luaState.call(1, 0);
        } catch (LuaRuntimeException e) {
            printError(e);
        } finally {
            pendingTimers.decrementAndGet();
        }
    }

    private int hasPlugin(LuaState L) {
        boolean found = false;
        String name = L.toString(1);
        if (name != null && name.startsWith("plugin.")) {
            try {
                Class.forName(name + ".LuaLoader");
                found = true;
            } catch (ClassNotFoundException e) {
                // not a plug-in of this app
            }
        }
        L.pushBoolean(found);
        return 1;
    }

    /**
     * require's loader for a plug-in: argument 1 is the module name, which LuaLoader.invoke reads.
     */
    private int loadPlugin(LuaState L) {
        String name = L.toString(1);
        JavaFunction loader;
        try {
            loader = (JavaFunction) Class.forName(name + ".LuaLoader").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new LuaRuntimeException("cannot create " + name + ".LuaLoader: " + e);
        }
        return loader.invoke(L);
    }

    private static void printError(LuaRuntimeException e) {
        System.err.println("Runtime error: " + e.getMessage());
        System.err.flush();
    }

    /**
     * A host function under its Lua name.
     */
    private static final class Function implements NamedJavaFunction {
        private final String name;
        private final JavaFunction body;

        Function(String name, JavaFunction body) {
            this.name = name;
            this.body = body;
        }

        @Override
        public int invoke(LuaState L) {
            return body.invoke(L);
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
