package com.ansca.corona;

import com.naef.jnlua.LuaRuntimeException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;

/**
 * Stand-in for Corona's CoronaLua (the engine's Lua helpers): listener checks, registry
 * references, events (tables whose name field is set) and their dispatch to a listener.
 */
public final class CoronaLua {
    private CoronaLua() {}

    /**
     * True for a function, or for a table whose field eventName is not nil.
     */
    public static boolean isListener(LuaState L, int index, String eventName) {
        LuaType type = L.type(index);
        if (type == LuaType.FUNCTION) {
            return true;
        }
        if (type != LuaType.TABLE) {
            return false;
        }
        L.getField(index, eventName);
        boolean found = L.type(-1) != LuaType.NIL;
        L.pop(1);
        return found;
    }

    /**
     * Stores the value at index in the registry and returns its reference.
     */
    public static int newRef(LuaState L, int index) {
        L.pushValue(index);
        return L.ref(LuaState.REGISTRYINDEX);
    }

    /**
     * Frees a reference that newRef returned; -1 is ignored.
     */
    public static void deleteRef(LuaState L, int ref) {
        L.unref(LuaState.REGISTRYINDEX, ref);
    }

    /**
     * Pushes a new event table whose name field is name.
     */
    public static void newEvent(LuaState L, String name) {
        L.newTable();
        L.pushString(name);
        L.setField(-2, "name");
    }

    /**
     * Pops the event table on the top and calls the listener that ref names: a function as
     * listener(event), a table as listener[event.name](listener, event). The call's nresults
     * results are left on the stack. A Lua error is printed to standard error and thrown on.
     */
    public static void dispatchEvent(LuaState L, int ref, int nresults) {
        L.rawGet(LuaState.REGISTRYINDEX, ref);
        int nargs = 1;
        if (L.type(-1) == LuaType.TABLE) {
            L.getField(-2, "name");
            String name = L.toString(-1);
            L.pop(1);
            L.getField(-1, name);
            L.insert(-3);
            nargs = 2;
        }
        L.insert(-2);
        try {
            L.call(nargs, nresults);
        } catch (LuaRuntimeException e) {
            System.err.println("Runtime error: " + e.getMessage());
            System.err.flush();
            throw e;
        }
    }
}
