package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.stream.IntStream;

import org.junit.Test;

/** Banners are available once init has run, and a show puts an AdView on the window. */
public class BannerAdsTest extends GameTest {

    @Test
    public void showAddsAnAdViewAfterInit() {
        start("");
        assertEquals("false", lua("return tostring(sdk.hasBannerAds())"));
        lua(INIT);
        assertEquals("true", lua("return tostring(sdk.hasBannerAds())"));
        lua("sdk.showBannerAds()");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertTrue(IntStream.range(0, decor.getChildCount()).anyMatch(i -> decor.getChildAt(i) instanceof AdView));
    }
}
