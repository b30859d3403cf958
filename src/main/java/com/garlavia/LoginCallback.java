package com.garlavia;

/**
 * On failure the player fields are null.
 */
public interface LoginCallback {
    void onLogin(boolean result, String playerID, String playerName, String playerAvaterURL, String playerToken);
}
