package com.naef.jnlua;

/**
 * Stand-in for JNLua's LuaRuntimeException (the Lua binding): a Lua error seen from Java, or a
 * wrong value type found by LuaState.checkType.
 */
public class LuaRuntimeException extends RuntimeException {
    public LuaRuntimeException(String message) {
        super(message);
    }
}
