/*
 * Starts a purchase from Lua, destroys the activity at once, lets 500 pass through step and checks
 * that events.onPurchase stayed nil, so an outcome that comes after the runtime exits reaches no
 * Lua listener.
 */
package plugin.lavamobsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garlavia.GameTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A plain Application: CoronaApplication's exit handler would end the test's JVM.
 */
@Config(application = Application.class)
public class LuaLoaderExitTest extends GameTest {

    @Test
    public void eventsThatArriveAfterTheRuntimeExitsAreDropped() {
        start(INIT);
        lua("sdk.purchaseWithGoogleBilling('coins_100')");
        controller.destroy();
        step(500);
        assertEquals("false", lua("return tostring(events.onPurchase ~= nil)"));
    }
}
