package com.naef.jnlua;

/**
 * Stand-in for JNLua's NamedJavaFunction (the Lua binding): a JavaFunction with the name that
 * LuaState.register stores it under.
 */
public interface NamedJavaFunction extends JavaFunction {
    String getName();
}
