/*
 * Makes the first ad load fail, then checks in one run that the load is retried about 5 s later,
 * that showing a rewarded ad before one has loaded reports nothing to the server or to Lua, and
 * that AppLovin was told consent is false.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

/**
 * A failed load is retried 5 s later; a show with no ad loaded neither plays nor reports; with no
 * consent given, the networks are told so.
 */
public class AdmobControllerTest extends GameTest {

    @Test
    public void failedLoadIsRetriedFiveSecondsLater() {
        // Only the next load fails, so the retry succeeds, as the await below shows.
        MobileAds.failNextLoad();
        long t0 = SystemClock.uptimeMillis();
        start(INIT);
        await("sdk.hasInterstitialAds('menu')");
        // false rather than null: the network was told, and told that no consent was given.
        assertEquals(Boolean.FALSE, AppLovinPrivacySettings.hasUserConsent);
        assertEquals("false", lua("return tostring(sdk.hasRewardedAds('menu'))"));
        lua("sdk.showRewardedAds('menu')");
        await("sdk.hasRewardedAds('menu')");
        // Uptime rather than wall time, because idleFor in step moves the looper's uptime clock.
        assertTrue(SystemClock.uptimeMillis() - t0 >= 5000);
        // The earlier show found no ad, so no ad_show request was sent and no reward event reached
        // Lua.
        assertEquals(0, server.requests("ad_show").size());
        assertEquals("nil", lua("return tostring(events.onRewardedAdsReward)"));
    }
}
