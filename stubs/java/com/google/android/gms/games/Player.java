package com.google.android.gms.games;

import org.json.JSONObject;

/** Stand-in for Play Games' Player (a sign-in service): a player read from stubs/device.json. */
public final class Player {
    private final JSONObject json;

    Player(JSONObject json) {
        this.json = json;
    }

    public String getPlayerId() {
        return json.optString("id");
    }

    public String getDisplayName() {
        return json.optString("name");
    }

    public String getHiResImageUrl() {
        return json.optString("image_url");
    }
}
