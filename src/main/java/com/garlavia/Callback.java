package com.garlavia;

/**
 * Result callback shared by the SDK: each caller documents what results it passes.
 */
public interface Callback {
    void onFinished(Object... results);
}
