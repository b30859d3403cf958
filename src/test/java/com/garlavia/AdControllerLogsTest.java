/*
 * Seeds the default SharedPreferences with one global log and one log for placement menu before
 * start, then checks that AdController counts them as shows and writes each new show back under
 * the same keys. Gson with a LONG date-time format writes the seed and parses what is read back.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** AdController keeps its show logs in the default SharedPreferences from one launch to the next. */
public class AdControllerLogsTest extends GameTest {

    @Test
    public void savedLogsHoldTheCapAndShowsAreSaved() {
        // The same Gson writes the seeded dates and parses the saved ones, so both sides share one
        // text format.
        Gson gson = new GsonBuilder().setDateFormat(DateFormat.LONG, DateFormat.LONG).create();
        // A single log dated one hour (3,600,000 ms) after now.
        List<Date> later = List.of(new Date(System.currentTimeMillis() + 3600_000));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so both keys are stored before start runs.
        prefs.edit().putString("adLogs", gson.toJson(later)).putString("placementAdLogs", gson.toJson(Map.of("menu", later))).commit();
        AdController.adFrequencyCapCount = 2;
        start(INIT);
        await("sdk.hasInterstitialAds('shop')");
        // The seeded menu log alone holds that placement.
        assertEquals("false", lua("return tostring(sdk.hasInterstitialAds('menu'))"));
        lua("sdk.showInterstitialAds('shop')");
        step(100);
        // The seeded global log plus this show make 2, meeting the count set above, so even a new
        // placement is held.
        assertEquals("false", lua("return tostring(sdk.hasInterstitialAds('next'))"));
        List<Date> adLogs = gson.fromJson(prefs.getString("adLogs", null), new TypeToken<List<Date>>() {}.getType());
        Map<String, List<Date>> placementAdLogs = gson.fromJson(prefs.getString("placementAdLogs", null),
                new TypeToken<Map<String, List<Date>>>() {}.getType());
        // One seeded entry plus the one new show.
        assertEquals(2, adLogs.size());
        assertEquals(1, placementAdLogs.get("shop").size());
        // The seeded menu entry is kept, and nothing is added to it.
        assertEquals(1, placementAdLogs.get("menu").size());
    }
}
