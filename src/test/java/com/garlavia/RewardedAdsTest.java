/*
 * Waits for hasRewardedAds('shop') before showing, then checks that onRewardedAdsReward reached
 * Lua's events table and that exactly one ad_show request, with ad_type rewarded_video, was
 * recorded by server.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** showRewardedAds plays a loaded rewarded video, rewards the game and reports the show. */
public class RewardedAdsTest extends GameTest {

    @Test
    public void loadedAdRewardsAndIsReported() throws Exception {
        start(INIT);
        await("sdk.hasRewardedAds('shop')");
        lua("sdk.showRewardedAds('shop')");
        await("events.onRewardedAdsReward ~= nil");
        await("ad_show", () -> server.requests("ad_show").size() == 1);
        assertEquals("rewarded_video", server.requests("ad_show").get(0).getString("ad_type"));
    }
}
