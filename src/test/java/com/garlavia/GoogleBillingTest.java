/*
 * Runs Play billing from Lua through the SDK: item details, purchases and a subscription. Results
 * are read from the Lua events table and from the billing_payload of the server's recorded
 * purchase_complete requests. BillingClient.payNextFlow must be called before a flow for that flow
 * to be paid. A system property names the device file; it is swapped for one purchase and restored
 * afterwards.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;

/** Google billing from Lua against the store and server stand-ins. */
public class GoogleBillingTest extends GameTest {

    @Test
    public void itemsDetailBringsTheCatalogItemsAskedFor() {
        start(INIT + "sdk.getItemsDetailWithGoogleBilling({'coins_100', 'vip_monthly', 'nope'})");
        await("events.onGetItemsDetail ~= nil");
        // The unknown id nope is left out; each item gives id, type, price text, micros, currency,
        // title and description, each followed by |, so 0.99 appears as 990000 micros.
        assertEquals("coins_100|inapp|$0.99|990000|USD|100 Coins|A small pile of coins|"
                + "vip_monthly|subs|$4.99|4990000|USD|VIP Monthly|No ads and a daily coin bonus, renewed monthly|",
                lua("local s = '' for _, i in ipairs(events.onGetItemsDetail.itemsDetail) do"
                        + " s = s .. table.concat({i.productId, i.type, i.price, i.priceAmountMicros,"
                        + " i.priceCurrencyCode, i.title, i.description, ''}, '|') end return s"));
    }

    /** Unpaid, then paid but refused by the server, then paid and accepted. */
    @Test
    public void purchaseSucceedsOnlyWhenPaidAndAcceptedByTheServer() throws Exception {
        start(INIT);
        int logged = FirebaseAnalytics.events.size();
        // Without payNextFlow the flow is unpaid, giving false with empty orderId and productId,
        // hence the two trailing spaces.
        assertEquals("false  ", buy("coins_100"));
        BillingClient.payNextFlow();
        // Swapped for this purchase only and restored in finally, even if the assert fails.
        String old = System.setProperty("stubs.device", "src/test/resources/unknown_product.json");
        try {
            assertEquals("false  ", buy("coins_999"));
        } finally {
            if (old == null) System.clearProperty("stubs.device"); else System.setProperty("stubs.device", old);
        }
        // The paid purchase did reach the server as purchase_complete, yet the result is still
        // false.
        assertEquals("coins_999", payload().getString("productId"));
        BillingClient.payNextFlow();
        String result = buy("coins_500");
        // A success carries the orderId that the server received in the billing payload.
        assertEquals("true " + payload().getString("orderId") + " coins_500", result);
        // Only events logged after start count, and the only purchase event among them is the
        // accepted coins_500 at 3.99 USD.
        assertEquals(List.of("USD 3.99"), FirebaseAnalytics.events.subList(logged, FirebaseAnalytics.events.size())
                .stream().filter(e -> e.name.equals("purchase"))
                .map(e -> e.params.getString("currency") + " " + e.params.getDouble("price")).collect(Collectors.toList()));
    }

    @Test
    public void subscriptionBecomesActiveAtTheServer() throws Exception {
        start(INIT);
        BillingClient.payNextFlow();
        lua("sdk.subscribeWithGoogleBilling('vip_monthly')");
        await("events.onSubscribe ~= nil");
        assertEquals("true " + payload().getString("orderId") + " vip_monthly",
                lua("local e = events.onSubscribe return tostring(e.result) .. ' ' .. e.orderId .. ' ' .. e.productId"));
        // 30 days is 2,592,000 s, and the 60 s margin allows for the time the test itself takes.
        int seconds = Integer.parseInt(lua("return events.onSubscribe.secondsToExpiration"));
        assertTrue(seconds > 2592000 - 60 && seconds <= 2592000);
        // Asks for one subscribed product and one in-app product.
        lua("sdk.getSubscriptionItemsStatusWithGoogleBilling({'vip_monthly', 'coins_500'})");
        await("events.onGetSubscriptionItemsStatus ~= nil");
        // The in-app product reports inactive with 0 seconds.
        assertEquals("vip_monthly true true coins_500 false 0", lua("local s = events.onGetSubscriptionItemsStatus.itemsStatus"
                + " return s[1].productId .. ' ' .. tostring(s[1].isActive) .. ' ' .. tostring(s[1].secondsToExpiration > 2591000)"
                + " .. ' ' .. s[2].productId .. ' ' .. tostring(s[2].isActive) .. ' ' .. s[2].secondsToExpiration"));
    }

    private String buy(String id) {
        // The last event is cleared first so that the await sees this purchase's answer.
        lua("events.onPurchase = nil sdk.purchaseWithGoogleBilling('" + id + "')");
        await("events.onPurchase ~= nil");
        return lua("local e = events.onPurchase return tostring(e.result) .. ' ' .. e.orderId .. ' ' .. e.productId");
    }

    private JSONObject payload() throws Exception {
        List<JSONObject> sent = server.requests("purchase_complete");
        // The billing_payload is itself JSON text, so it is parsed a second time here.
        return new JSONObject(sent.get(sent.size() - 1).getString("billing_payload"));
    }
}
