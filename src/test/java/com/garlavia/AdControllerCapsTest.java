/*
 * Checks in one run that AdController's static cap fields hold back interstitial availability: a
 * per-placement launch delay, a per-placement count, and a global count shared by interstitial,
 * rewarded and rewarded interstitial shows. Each hold is released only after time passes. The
 * timing asserts use wall-clock time, which await lets pass through its short real sleeps.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** AdController's caps: launch delay, per-placement and global counts, and their intervals. */
public class AdControllerCapsTest extends GameTest {

    @Test
    public void capsHoldForTheirCountsIntervalsAndLaunchDelay() {
        long t0 = System.currentTimeMillis();
        AdController.adFrequencyCapCount = 3;
        AdController.adFrequencyCapInterval = 2;
        AdController.placementFrequencyCapCount.put("a", 2);
        AdController.placementFrequencyCapInterval.put("a", 3);
        start(INIT);
        // Whole seconds spent so far, plus one, so the delay always exceeds the time already
        // spent; for example, 1.4 s elapsed gives 1 + 1 = 2.
        int delay = (int) (System.currentTimeMillis() - t0) / 1000 + 1;
        AdController.placementAppLaunchTimeSpent.put("late", delay);
        await("sdk.hasInterstitialAds('late')");
        // Availability must come no sooner than one second beyond the delay, measured from t0.
        assertTrue(System.currentTimeMillis() - t0 >= (delay + 1) * 1000);

        long shown = System.currentTimeMillis();
        lua("sdk.showInterstitialAds('a')");
        step(100);
        // One show leaves 'a' under its count of 2.
        assertEquals("true", has("a"));
        lua("sdk.showRewardedAds('a')");
        step(100);
        // The rewarded show also counts for 'a', bringing it to 2, while the global total of 2
        // stays under 3, so 'b' is still free.
        assertEquals("false", has("a"));
        assertEquals("true", has("b"));
        lua("sdk.showRewardedInterstitialAds('b')");
        step(100);
        // The third show of any type meets the global count of 3, so even an unused placement is
        // held.
        assertEquals("false", has("c"));
        await("sdk.hasInterstitialAds('c')");
        // The global hold ends no earlier than 3 s after the first show.
        assertTrue(System.currentTimeMillis() - shown >= 3000);
        await("sdk.hasInterstitialAds('a')");
        // 'a' stays held longer, under its own interval, no earlier than 4 s after the first show.
        assertTrue(System.currentTimeMillis() - shown >= 4000);
    }

    private String has(String placement) {
        // jnlua returns booleans as null, so the helper converts them to the text true or false in
        // Lua.
        return lua("return tostring(sdk.hasInterstitialAds('" + placement + "'))");
    }
}
