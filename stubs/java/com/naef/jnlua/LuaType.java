package com.naef.jnlua;

/**
 * Stand-in for JNLua's LuaType (the Lua binding): the Lua value types, in the order of Lua's own
 * type codes.
 */
public enum LuaType {
    NIL, BOOLEAN, LIGHTUSERDATA, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD
}
