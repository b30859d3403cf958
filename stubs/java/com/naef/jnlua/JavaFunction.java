package com.naef.jnlua;

/**
 * Stand-in for JNLua's JavaFunction (the Lua binding's callable Java function): Lua calls invoke
 * with the function's own arguments at stack indices 1..n; invoke pushes its results and returns
 * how many of the top values are the results.
 */
public interface JavaFunction {
    int invoke(LuaState L);
}
