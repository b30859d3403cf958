package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterstitialAdsTest extends GameTest {

    @Test
    public void loadedAdShowsOnceThenTheCapHoldsTheNext() {
        start(INIT);
        await("sdk.hasInterstitialAds('menu')");
        lua("sdk.showInterstitialAds('menu')");
        await("events.onInterstitialAdDismiss ~= nil");
        assertEquals("false", lua("return tostring(sdk.hasInterstitialAds('menu'))"));
        await("ad_show", () -> server.requests("ad_show").size() == 1);
        assertTrue(server.requests("ad_show").get(0).toString().contains("interstitial"));
    }
}
