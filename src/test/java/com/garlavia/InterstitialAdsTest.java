/*
 * Runs one interstitial show for placement menu, then checks the server's ad_show report and the
 * Firebase and AppsFlyer revenue events from an AdMob paid event. It then checks that later shows
 * are held by the cap: silently while online, and with a no-network alert once offline.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** showInterstitialAds plays a loaded ad that reports its show and revenue; the cap then holds the next, with an alert offline. */
public class InterstitialAdsTest extends GameTest {

    @Test
    public void showReportsRevenueThenTheCapHoldsAndAlertsOffline() throws Exception {
        start(INIT);
        await("sdk.hasInterstitialAds('menu')");
        lua("sdk.showInterstitialAds('menu')");
        await("events.onInterstitialAdDismiss ~= nil");
        // After one show, menu is held by the cap.
        assertEquals("false", lua("return tostring(sdk.hasInterstitialAds('menu'))"));
        // The show is reported exactly once, with ad_type interstitial.
        await("ad_show", () -> server.requests("ad_show").size() == 1);
        assertEquals("interstitial", server.requests("ad_show").get(0).getString("ad_type"));

        // 1,500,000 micros is 1.5 USD, logged both as ca_ad_impression and as
        // ca_ad_impression_menu for the placement.
        MobileAds.firePaidEvent(1500000, "USD");
        assertEquals("[ca_ad_impression 1.5, ca_ad_impression_menu 1.5]", FirebaseAnalytics.events.stream()
                .filter(e -> e.name.startsWith("ca_")).map(e -> e.name + " " + e.params.getDouble("value")).toList().toString());
        // AppsFlyer's first event is the same impression.
        assertEquals("ca_ad_impression", AppsFlyerLib.events.get(0).name);

        lua("sdk.showInterstitialAds('menu')");
        // While online, the capped show opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With no active network, Util.isNetworkConnected returns false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        lua("sdk.showInterstitialAds('menu')");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Offline, the show opens an alert with the no-network message, the tips title and the
        // confirm button.
        assertEquals(activity.getString(R.string.alert_message_ad_no_network), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.alert_title_tips), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.btn_confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }
}
