/*
 * Follows the rewarded-video test with hasRewardedInterstitialAds and showRewardedInterstitialAds:
 * the reward still arrives as onRewardedAdsReward, and only the ad_type of the single ad_show
 * request, rewarded_interstitial, tells the two kinds apart here.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** showRewardedInterstitialAds plays a loaded rewarded interstitial, rewards the game and reports the show. */
public class RewardedInterstitialAdsTest extends GameTest {

    @Test
    public void loadedAdRewardsAndIsReported() throws Exception {
        start(INIT);
        await("sdk.hasRewardedInterstitialAds('shop')");
        lua("sdk.showRewardedInterstitialAds('shop')");
        await("events.onRewardedAdsReward ~= nil");
        await("ad_show", () -> server.requests("ad_show").size() == 1);
        assertEquals("rewarded_interstitial", server.requests("ad_show").get(0).getString("ad_type"));
    }
}
