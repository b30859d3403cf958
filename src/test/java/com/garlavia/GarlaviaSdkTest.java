/*
 * Each test starts its own game from a script and reads the outcome from one of four places: the
 * Robolectric shadows, the test server's recorded requests, the FirebaseAnalytics class's recorded
 * events and user properties, or the Lua events table. Tests that depend on the sync answer wait
 * on the offer count before checking. Intents are taken with getNextStartedActivity, which
 * consumes them in start order.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * GarlaviaSdk's jobs besides ads, billing and Play Games, each stands what ran before it here.
 */
public class GarlaviaSdkTest extends GameTest {

    private Bundle firebaseEvent(String name) {
        // Scans from newest to oldest, so the latest event with the name wins.
        for (int i = FirebaseAnalytics.events.size() - 1; i >= 0; i--) {
            if (FirebaseAnalytics.events.get(i).name.equals(name)) {
                // An event logged without params gives Bundle.EMPTY, so present-without-params
                // stays distinct from the null returned for a name never logged.
                return FirebaseAnalytics.events.get(i).params == null ? Bundle.EMPTY : FirebaseAnalytics.events.get(i).params;
            }
        }
        return null;
    }

    @Test
    public void initSyncsTheGamesStateAndKeepsTheAnswer() throws Exception {
        start(INIT);
        // An offer count of 2 shows that the init answer has been kept.
        await("sdk.getOfferCount() == 2");
        // The first init request carries the listener's coin and win rate, no purchases yet, and
        // init's app id and language.
        JSONObject sent = server.requests("init").get(0);
        assertEquals(120, sent.getInt("coin"));
        assertEquals(0.5, sent.getDouble("win_rate"), 0);
        assertEquals(0, sent.getInt("purchase_count"));
        assertEquals("demo_app", sent.getString("app_id"));
        assertEquals("en", sent.getString("lang"));
        // setUid also reaches Firebase as a user property.
        assertEquals("user_1", FirebaseAnalytics.userProperties.get("uid"));
        // Only a later init request carries the uid, so the test polls for it instead of reading
        // the first request.
        await("a later request carries the uid", () -> server.requests("init").stream().anyMatch(r -> "user_1".equals(r.optString("uid"))));
        assertFalse(ShadowLog.getLogsForTag("Garlavia").isEmpty());
    }

    @Test
    public void firebaseGetsMappedNamesAndAppOpen() {
        // COMPLETE_ZONE reaches Firebase as post_score, while an unmapped name such as level_up
        // passes through unchanged; both carry the value param.
        start(INIT + "sdk.logEvent('COMPLETE_ZONE', '3')\nsdk.logEvent('level_up', '12')\n");
        // app_open is logged without any call from the script.
        assertNotNull(firebaseEvent("app_open"));
        assertEquals("3", firebaseEvent("post_score").getString("value"));
        assertNull(firebaseEvent("COMPLETE_ZONE"));
        assertEquals("12", firebaseEvent("level_up").getString("value"));
        assertTrue(FirebaseAnalytics.userProperties.containsKey("deviceId"));
    }

    @Test
    public void offerWallOpensTheServersUrlAndCoinsComeOnResume() throws Exception {
        // The uid is replaced so that the offer wall URL and the server requests carry
        // coin_tester.
        start(INIT.replace("user_1", "coin_tester"));
        await("sdk.getOfferCount() == 2");
        await("the resume sync", () -> server.requests("init").stream().anyMatch(r -> "coin_tester".equals(r.optString("uid"))));
        lua("sdk.showOfferWall()");
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wall.getAction());
        // The URL points at the test server's loopback port, with the uid in the query.
        assertEquals(Uri.parse("http://127.0.0.1:" + server.port() + "/offerwall?uid=coin_tester"), wall.getData());
        // Rewriting the path to /offerwall/complete with offer=install_game before uid reports a
        // finished offer to the server.
        try (InputStream page = new URL(wall.getDataString().replace("offerwall?", "offerwall/complete?offer=install_game&")).openStream()) {
            page.readAllBytes();
        }
        step(200);
        // Finishing the offer alone delivers nothing to Lua.
        assertEquals("nil", lua("return tostring(events.onAddCoin)"));
        // The stack height is saved to check that the resume leaves nothing behind on the Lua
        // stack.
        int top = L.getTop();
        // Pause then resume triggers the sync that brings 100 coins as onAddCoin.
        controller.pause().resume();
        await("events.onAddCoin and events.onAddCoin.coin == 100");
        assertEquals(top, L.getTop());
    }

    @Test
    public void notificationFiresThroughTheReceiverUnlessRemoved() {
        start(INIT + "sdk.addNotificationTask('daily', 'ic_launcher', 'Come back', 'Tiles miss you', 60, 0)\n"
                + "sdk.addNotificationTask('weekly', 'nope', 'Weekly', 'Gone', 60, 0)\n"
                + "sdk.removeNotificationTask('weekly')\n");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Only the daily alarm remains once the weekly task is removed.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        long delay = alarm.triggerAtTime - System.currentTimeMillis();
        // A 60 s task puts the trigger time at most 60,000 ms from now.
        assertTrue(delay > 0 && delay <= 60000);
        assertEquals(0, manager.getActiveNotifications().length);
        // Firing the alarm delivers its broadcast, and step(0) lets the main looper run the
        // receiver that posts the notification.
        alarms.fireAlarm(alarm);
        step(0);
        StatusBarNotification[] posted = manager.getActiveNotifications();
        assertEquals(1, posted.length);
        // The title and text come from the third and fourth arguments of addNotificationTask.
        assertEquals("Come back", posted[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tiles miss you", posted[0].getNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void contactPermissionToastAndDeviceId() {
        start(INIT + "sdk.requestNotificationPermission()\nsdk.showToast('Hello')\n"
                + "sdk.contactCS({{key = 'level', value = '12'}, {key = 'device', value = 'test'}})\n");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // contactCS opens a SENDTO mail intent to the support address.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        String id = lua("return sdk.getDeviceId()");
        // The device id stays the same between calls.
        assertEquals(id, lua("return sdk.getDeviceId()"));
        // The body lists each key: value pair in the given order, then uid and device_id, each on
        // a line ending with a newline.
        assertEquals("level: 12\ndevice: test\nuid: user_1\ndevice_id: " + id + "\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsAChooserWithTheFileOrSaysItCannot() throws Exception {
        start(INIT);
        // The file sits in the app's files directory and is named by a relative path.
        Files.write(new File(activity.getFilesDir(), "share.txt").toPath(), "2048".getBytes());
        lua("sdk.shareMessage('Share', 'I scored 2048!', 'share.txt')");
        await("events.onShare and events.onShare.result");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I scored 2048!", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content Uri, not a raw path.
        assertEquals("content", file.getScheme());
        // onShare is cleared so the await sees the new event, and an absolute path outside the
        // files directory makes the share report false.
        lua("events.onShare = nil\nsdk.shareMessage('Share', 'x', '/etc/hostname')");
        await("events.onShare and events.onShare.result == false");
    }

    @Test
    public void reviewAppEndsWithItsEvent() {
        start(INIT + "sdk.reviewApp()\n");
        // The test requires only that the reviewApp event arrives.
        await("events.reviewApp ~= nil");
    }
}
