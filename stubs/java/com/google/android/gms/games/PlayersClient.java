package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.StubFiles;

/**
 * Stand-in for Play Games' PlayersClient (a sign-in service): the current player is stubs/device.json's
 * "player" and the friends its "friends"; without an account or a player both fail with an
 * ApiException SIGN_IN_REQUIRED.
 */
public final class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        JSONObject player = StubFiles.device().optJSONObject("player");
        if (account == null || player == null) {
            return signInRequired();
        }
        return Tasks.forResult(new Player(player));
    }

    /** The first pageSize friends; forceReload changes nothing here. */
    public Task<AnnotatedData<PlayerBuffer>> loadFriends(int pageSize, boolean forceReload) {
        JSONObject device = StubFiles.device();
        if (account == null || device.optJSONObject("player") == null) {
            return signInRequired();
        }
        // No friends-list consent is asked for here, unlike Play Games, which fails with a
        // resolution exception until the user grants it.
        JSONArray friends = device.optJSONArray("friends");
        List<Player> players = new ArrayList<>();
        for (int i = 0; friends != null && i < friends.length() && i < pageSize; i++) {
            players.add(new Player(friends.optJSONObject(i)));
        }
        return Tasks.forResult(new AnnotatedData<>(new PlayerBuffer(players)));
    }

    private static <T> Task<T> signInRequired() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}
