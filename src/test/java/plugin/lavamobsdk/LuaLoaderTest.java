/*
 * Checks how contactCS reads a key/value table and which listener table init takes.
 */
package plugin.lavamobsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garlavia.GameTest;

import org.junit.Test;

public class LuaLoaderTest extends GameTest {

    @Test
    public void tableArgumentsKeepArrayOrderAndTheLastValueOfARepeatedKey() {
        start("sdk.setUid('u')\nsdk.contactCS({{key = 'a', value = '1'}, {key = 'b', value = '2'}, {key = 'a', value = '3'}})\n"
                + "sdk.init('demo_app', 'demo_secret', 'en', listener)\nsdk.getItemsDetailWithGoogleBilling('coins_100')\n");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The regex cuts each device_id line; the rest shows 'a' kept first but with its last
        // value 3, then b, then the uid from setUid.
        assertEquals("a: 3\nb: 2\nuid: u\n", mail.getStringExtra(Intent.EXTRA_TEXT).replaceAll("device_id.*\n", ""));
        await("events.onGetItemsDetail and #events.onGetItemsDetail.itemsDetail == 0");
    }

    @Test
    public void onlyAListenerForOnAddCoinGetsEvents() {
        start("t = {onShare = function(self, e) shared = e.result end}\n"
                + "sdk.init('demo_app', 'demo_secret', 'en', t)\nsdk.shareMessage('S', 'm')\n");
        step(200);
        assertEquals("nil", lua("return tostring(shared)"));
        // With onAddCoin added to the same table and init called again, the share result now sets
        // shared.
        lua("t.onAddCoin = function() end\nsdk.init('demo_app', 'demo_secret', 'en', t)\nsdk.shareMessage('S', 'm')");
        await("shared");
    }
}
