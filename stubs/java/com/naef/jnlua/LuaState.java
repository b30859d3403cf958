package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * Stand-in for JNLua's LuaState (the Lua binding): a Lua state with its value stack, handing all
 * Lua work to LuaJ. The stack is kept in frames: while a Java function called from Lua runs, index
 * 1 is its first argument and getTop() counts only its own values; with no Java function running,
 * the base frame is used. Negative indices count from the top; REGISTRYINDEX names the registry
 * table.
 */
public class LuaState {
    /**
     * The pseudo-index of the registry table.
     */
    public static final int REGISTRYINDEX = -10000;

    private final Globals globals = JsePlatform.standardGlobals();
    /**
     * The registry here is an empty table of its own, unlike Lua's registry, which also holds the
     * state's own entries, such as the table of loaded modules.
     */
    private final LuaTable registry = new LuaTable();
    private final List<LuaValue> stack = new ArrayList<>();
    /**
     * Where the running frame starts in stack; 0 for the base frame.
     */
    private int base = 0;

    /**
     * Compiles chunk and pushes it as a function; a syntax error throws LuaRuntimeException.
     */
    public void load(String chunk, String chunkName) {
        try {
            stack.add(globals.load(chunk, chunkName));
        } catch (LuaError e) {
            // A syntax error comes as a plain LuaRuntimeException here, unlike JNLua, which throws
            // its subclass LuaSyntaxException for it.
            throw new LuaRuntimeException(e.getMessage());
        }
    }

    /**
     * Calls the function that sits below its nargs arguments, pops both and pushes the results,
     * adjusted to nresults (all of them when nresults is negative). A Lua error throws
     * LuaRuntimeException.
     */
    public void call(int nargs, int nresults) {
        int position = stack.size() - nargs - 1;
        LuaValue function = stack.get(position);
        LuaValue[] args = stack.subList(position + 1, stack.size()).toArray(new LuaValue[0]);
        stack.subList(position, stack.size()).clear();
        Varargs results;
        try {
            results = function.invoke(LuaValue.varargsOf(args));
        } catch (LuaError e) {
            throw new LuaRuntimeException(e.getMessage());
        }
        int count = nresults < 0 ? results.narg() : nresults;
        for (int i = 1; i <= count; i++) {
            stack.add(i <= results.narg() ? results.arg(i) : LuaValue.NIL);
        }
    }

    /**
     * Puts the functions in the table package.loaded[moduleName] (made when missing) and leaves
     * that table on the stack.
     */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaValue loaded = globals.get("package").get("loaded");
        LuaValue module = loaded.get(moduleName);
        if (!module.istable()) {
            module = new LuaTable();
            loaded.set(moduleName, module);
        }
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), new Function(function));
        }
        stack.add(module);
    }

    public int getTop() {
        return stack.size() - base;
    }

    public void pop(int count) {
        stack.subList(stack.size() - count, stack.size()).clear();
    }

    /**
     * Moves the top value to index, shifting the values above it up.
     */
    public void insert(int index) {
        int position = position(index);
        stack.add(position, stack.remove(stack.size() - 1));
    }

    public void pushValue(int index) {
        stack.add(get(index));
    }

    /**
     * A null string pushes nil.
     */
    public void pushString(String value) {
        stack.add(value == null ? LuaValue.NIL : LuaValue.valueOf(value));
    }

    public void pushBoolean(boolean value) {
        stack.add(LuaValue.valueOf(value));
    }

    public void pushInteger(int value) {
        stack.add(LuaValue.valueOf(value));
    }

    public void newTable() {
        stack.add(new LuaTable());
    }

    public void newTable(int arrayCount, int recordCount) {
        stack.add(new LuaTable(arrayCount, recordCount));
    }

    /**
     * t[key] = the top value, where t is at index; pops the value.
     */
    public void setField(int index, String key) {
        LuaValue table = get(index);
        LuaValue value = stack.remove(stack.size() - 1);
        table.set(key, value);
    }

    /**
     * Pushes t[key], where t is at index.
     */
    public void getField(int index, String key) {
        stack.add(get(index).get(key));
    }

    /**
     * Pushes t[key] without metamethods, where t is at index.
     */
    public void rawGet(int index, int key) {
        stack.add(get(index).rawget(key));
    }

    /**
     * t[key] = the top value without metamethods, where t is at index; pops the value.
     */
    public void rawSet(int index, int key) {
        LuaValue table = get(index);
        LuaValue value = stack.remove(stack.size() - 1);
        table.rawset(key, value);
    }

    /**
     * The raw length of a table or string; 0 for other values.
     */
    public int length(int index) {
        LuaValue value = get(index);
        int type = value.type();
        return type == LuaValue.TTABLE || type == LuaValue.TSTRING ? value.rawlen() : 0;
    }

    /**
     * The type of the value at index, or null when index holds no value.
     */
    public LuaType type(int index) {
        if (index != REGISTRYINDEX) {
            int position = position(index);
            if (position < base || position >= stack.size()) {
                return null;
            }
        }
        return LuaType.values()[get(index).type()];
    }

    public void checkType(int index, LuaType type) {
        LuaType actual = type(index);
        if (actual != type) {
            throw new LuaRuntimeException("bad argument #" + index + " (" + name(type) + " expected, got "
                    + (actual == null ? "no value" : name(actual)) + ")");
        }
    }

    /**
     * A string, or a number as a string; null for other values.
     */
    public String toString(int index) {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    /**
     * Lua truthiness: false only for nil, false and no value.
     */
    public boolean toBoolean(int index) {
        return get(index).toboolean();
    }

    /**
     * A number, or a string that reads as one, as an int; 0 for other values.
     */
    public int toInteger(int index) {
        LuaValue number = get(index).tonumber();
        return number.isnil() ? 0 : number.toint();
    }

    /**
     * A number, or a string that reads as one; 0 for other values.
     */
    public double toNumber(int index) {
        LuaValue number = get(index).tonumber();
        return number.isnil() ? 0 : number.todouble();
    }

    /**
     * Pops the top value and stores it in the table at index under a free integer key, which it
     * returns; a nil value is not stored and gives -1.
     */
    public int ref(int index) {
        LuaValue table = get(index);
        LuaValue value = stack.remove(stack.size() - 1);
        if (value.isnil()) {
            return -1;
        }
        // The key is the lowest free integer found by a scan, so freed keys come back lowest
        // first; Lua's luaL_ref instead keeps a free list in t[0] and hands back the key freed
        // last first.
        int key = 1;
        while (!table.rawget(key).isnil()) {
            key++;
        }
        table.rawset(key, value);
        return key;
    }

    /**
     * Frees a key that ref returned; keys below 1 are ignored.
     */
    public void unref(int index, int ref) {
        if (ref > 0) {
            get(index).rawset(ref, LuaValue.NIL);
        }
    }

    private static String name(LuaType type) {
        return type.name().toLowerCase(Locale.ROOT);
    }

    private int position(int index) {
        return index > 0 ? base + index - 1 : stack.size() + index;
    }

    private LuaValue get(int index) {
        if (index == REGISTRYINDEX) {
            return registry;
        }
        int position = position(index);
        return position >= base && position < stack.size() ? stack.get(position) : LuaValue.NIL;
    }

    /**
     * A JavaFunction as a Lua function: each call runs in a new frame holding its arguments, and
     * the top values that invoke counts are its results.
     */
    private final class Function extends VarArgFunction {
        private final JavaFunction function;

        Function(JavaFunction function) {
            this.function = function;
        }

        @Override
        public Varargs invoke(Varargs args) {
            int callerBase = base;
            base = stack.size();
            try {
                for (int i = 1; i <= args.narg(); i++) {
                    stack.add(args.arg(i));
                }
                int count = Math.min(function.invoke(LuaState.this), getTop());
                List<LuaValue> results = stack.subList(stack.size() - count, stack.size());
                return LuaValue.varargsOf(results.toArray(new LuaValue[0]));
            } catch (LuaError e) {
                throw e;
            } catch (LuaRuntimeException e) {
                throw new LuaError(e.getMessage());
            } catch (RuntimeException e) {
                throw new LuaError(e);
            } finally {
                stack.subList(base, stack.size()).clear();
                base = callerBase;
            }
        }
    }
}
