package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Games' AchievementsClient (a sign-in service): keeps the unlocked achievement
 * ids for tests; the achievements screen is a plain Intent with action ACTION_SHOW_ACHIEVEMENTS.
 */
public final class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "stubs.games.SHOW_ACHIEVEMENTS";
    private static final List<String> unlocked = new ArrayList<>();

    AchievementsClient() {}

    /** Test hook: the achievement ids unlocked so far, each once, in order. */
    public static List<String> unlocked() {
        return Collections.unmodifiableList(unlocked);
    }

    /**
     * Unlocks are kept for every account alike and never sent, unlike Play Games, which records
     * them per player.
     */
    public void unlock(String id) {
        if (!unlocked.contains(id)) {
            unlocked.add(id);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }
}
