/*
 * Runs Play Games from Lua through the SDK: login results and the connection state around logout
 * and a failed login, the friend list, achievement unlocks and score submission, and opening the
 * achievements and leaderboards screens. login clears onLoginGoogleGame before each call so its
 * await sees only the new answer. A system property names the device file that decides which
 * player signs in; it is swapped for one login and restored afterwards.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Play Games jobs from Lua against the sign-in stand-ins (stubs/device.json's player). */
public class GoogleGameTest extends GameTest {

    @Test
    public void loginBringsThePlayerAndConnectionFollowsLoginAndLogout() {
        start(INIT);
        // Fields joined by |: result, player id, name, avatar URL and token.
        assertEquals("true|g_player_1|Demo Player|https://example.com/players/g_player_1.png|demo_id_token_1", login());
        assertEquals("true", lua("return tostring(sdk.isGoogleGameConnected())"));
        lua("sdk.logoutGoogleGame()");
        // Logout drops the connection at once, with no looper step in between.
        assertEquals("false", lua("return tostring(sdk.isGoogleGameConnected())"));
        String old = System.setProperty("stubs.device", "src/test/resources/no_player.json");
        try {
            // Even a failed login sends every player field, as an empty string rather than nil.
            assertEquals("false||||", login());
        } finally {
            if (old == null) System.clearProperty("stubs.device"); else System.setProperty("stubs.device", old);
        }
        // A failed login leaves the player disconnected.
        assertEquals("false", lua("return tostring(sdk.isGoogleGameConnected())"));
    }

    @Test
    public void friendListBringsEachFriend() {
        start(INIT);
        login();
        lua("sdk.getGoogleGameFriendList()");
        await("events.onGetFriendList ~= nil");
        String url = "|https://example.com/players/g_friend_";
        // Each friend gives id, name and image URL, each followed by |; url holds the shared
        // prefix.
        assertEquals("g_friend_1|Alice" + url + "1.png|g_friend_2|Bob" + url + "2.png|g_friend_3|Carol" + url + "3.png|",
                lua("local s = '' for _, f in ipairs(events.onGetFriendList.friendList) do"
                        + " s = s .. f.id .. '|' .. f.name .. '|' .. f.imageUrl .. '|' end return s"));
    }

    @Test
    public void achievementsAndScoresReachPlayGamesAndTheirScreensOpen() {
        start(INIT);
        login();
        lua("sdk.unlockGoogleGameAchievement('first_win') sdk.submitScoreToGoogleGame('best', 2048)");
        // The unlock and the score reach the Play Games clients, with the score as a long.
        assertEquals(List.of("first_win"), AchievementsClient.unlocked());
        assertEquals(List.of(2048L), LeaderboardsClient.scores().get("best"));
        // Both screens are started for a result with a non-negative request code.
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS + " true", shown("Achievement"));
        assertEquals(LeaderboardsClient.ACTION_SHOW_ALL_LEADERBOARDS + " true", shown("Leaderboard"));
    }

    private String shown(String screen) {
        lua("sdk.showGoogleGame" + screen + "()");
        // step(20) runs any posted work so that the screen's intent has been started.
        step(20);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started.intent.getAction() + " " + (started.requestCode >= 0);
    }

    private String login() {
        // Clearing the event first lets the await see only this login's answer.
        lua("events.onLoginGoogleGame = nil sdk.loginGoogleGame()");
        await("events.onLoginGoogleGame ~= nil");
        return lua("local e = events.onLoginGoogleGame return table.concat({tostring(e.result),"
                + " e.playerID, e.playerName, e.playerAvaterURL, e.playerToken}, '|')");
    }
}
