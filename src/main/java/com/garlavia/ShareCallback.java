/*
 * A single callback that tells the caller whether a share succeeded.
 */
package com.garlavia;

public interface ShareCallback {
    void onShare(boolean result);
}
