package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games' LeaderboardsClient (a sign-in service): keeps every submitted score per
 * leaderboard id for tests; the leaderboards screen is a plain Intent with action
 * ACTION_SHOW_ALL_LEADERBOARDS.
 */
public final class LeaderboardsClient {
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "stubs.games.SHOW_ALL_LEADERBOARDS";
    private static final Map<String, List<Long>> scores = new LinkedHashMap<>();

    LeaderboardsClient() {}

    /** Test hook: the scores submitted so far, by leaderboard id, in order. */
    public static Map<String, List<Long>> scores() {
        return Collections.unmodifiableMap(scores);
    }

    public void submitScore(String leaderboardId, long score) {
        // Every score is kept, unlike Play Games, whose leaderboard keeps only each player's best.
        scores.computeIfAbsent(leaderboardId, id -> new ArrayList<>()).add(score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ALL_LEADERBOARDS));
    }
}
