/*
 * Checks the lobby alert message before and after the init sync: empty fields and a callback that
 * does nothing before, then the synced type, text and button labels. The callback opens the URL of
 * the message fetched just before the callback was asked for, even when another fetch happens
 * before it runs.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/**
 * Alone in its JVM, so that no earlier sync has brought a message.
 */
public class AlertMessageTest extends GameTest {

    private String message(boolean isABTest) {
        // Four values joined by |; before any sync all four are empty strings, which gives |||.
        return lua("return table.concat({sdk.getLobbyAlertMessage(" + isABTest + ")}, '|')");
    }

    @Test
    public void lobbyAlertMessagesComeFromTheSyncAndOpenTheirUrl() throws InterruptedException {
        start("");
        assertEquals("|||", message(false));
        lua("sdk.runAlertMessageCallback()");
        step(0);
        // With no message, the callback starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        lua(INIT);
        // The offer count serves as the sign that the sync answer has arrived.
        await("sdk.getOfferCount() == 2");
        assertEquals("event|Try the new daily challenge and win 200 coins.|Play|Not now", message(true));
        assertEquals("event|The weekend event has started: double coins on every win!|Open|Later", message(false));
        // The last fetch was the non-AB-test message, so its URL is the one opened.
        lua("sdk.runAlertMessageCallback()");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/garlavia/event", opened.getDataString());
        // Corona runs Lua on its own thread, so the UI thread runs the callback after a later fetch.
        Thread runtime = new Thread(() -> lua("sdk.getLobbyAlertMessage(true)\nsdk.runAlertMessageCallback()\nsdk.getLobbyAlertMessage(false)"));
        runtime.start();
        // join makes sure all three Lua calls finished before step(0) runs the callback posted to
        // the main looper.
        runtime.join();
        step(0);
        // The daily URL comes from the fetch just before the callback was asked for, not from the
        // fetch after it.
        assertEquals("https://example.com/garlavia/daily", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
