/*
 * Checks that banners are unavailable before init and available after it, and that two shows in a
 * row leave exactly one AdView among the window's decor view children.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.stream.IntStream;

import org.junit.Test;

/**
 * Banners are available once init has run, and a show puts an AdView on the window in place of
 * the one before.
 */
public class BannerAdsTest extends GameTest {

    @Test
    public void showAddsAnAdViewAfterInit() {
        start("");
        assertEquals("false", lua("return tostring(sdk.hasBannerAds())"));
        lua(INIT);
        assertEquals("true", lua("return tostring(sdk.hasBannerAds())"));
        // Two shows in a row test that the second banner replaces the first instead of stacking.
        lua("sdk.showBannerAds()\nsdk.showBannerAds()");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Counts only the direct children of the decor view that are AdViews.
        assertEquals(1, IntStream.range(0, decor.getChildCount()).filter(i -> decor.getChildAt(i) instanceof AdView).count());
    }
}
