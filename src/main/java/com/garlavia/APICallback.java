package com.garlavia;

/**
 * Receives one result, the server's response JSONObject {result, resultCode, data}; never null.
 */
public interface APICallback extends Callback {
}
