package com.garlavia;

/**
 * Runs an alert message's action; it takes no results.
 */
public interface AlertMessageCallback extends Callback {
}
