/*
 * Drives API both through GoogleBillingController.getSubscriptionItemsStatus and through a direct
 * API.request. It checks the body fields the server receives and that callbacks run on the main
 * looper. It also checks that failures (an unknown action, a malformed escape, a wrong secret)
 * arrive as result false with an empty data object and a resultCode. status and failure both poll
 * a Java-side holder, because their answers come to Java and not to Lua.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** com.garlavia.API's rules: signed requests, answers on the main thread, never a null answer. */
public class ApiTest extends GameTest {

    @Test
    public void signedRequestReachesTheServerAndAnswersOnTheMainThread() throws Exception {
        start(INIT);
        // The product is inactive with 0 seconds, and the answer ran on the main looper.
        assertEquals("vip_monthly false 0 true", status());
        List<JSONObject> sent = server.requests("purchase_subscription_status");
        JSONObject body = sent.get(sent.size() - 1);
        // The body carries the product ids, init's app id and language, the uid from setUid, and
        // the SDK's device id.
        assertEquals("vip_monthly demo_app user_1 en " + lua("return sdk.getDeviceId()"), body.getString("product_ids") + " "
                + body.getString("app_id") + " " + body.getString("uid") + " " + body.getString("lang") + " " + body.getString("device_id"));
    }

    /** Failed answers still reach the callback, with result false and the reason. */
    @Test
    public void failuresAnswerFalseWithTheirReason() throws Exception {
        start(INIT);
        // The server refuses an action it does not know.
        assertEquals("UNKNOWN_ACTION", failure("no_such_action"));
        // A malformed percent escape in the action ends in an IOException, which is reported by
        // class name as the resultCode.
        assertEquals("IOException", failure("%zz"));
        // Running init again with the wrong secret changes the signing key for every later
        // request.
        lua("sdk.init('demo_app', 'wrong_secret', 'en', listener)");
        int received = server.requests("purchase_subscription_status").size();
        // The server rejects the signature.
        assertEquals("BAD_SIGN", failure("purchase_subscription_status"));
        // Even a refused status request still answers: the product is inactive with 0 seconds,
        // never null.
        assertEquals("vip_monthly false 0 true", status());
        // Refused requests are not recorded by the server, so both rejected calls leave the count
        // unchanged.
        assertEquals(received, server.requests("purchase_subscription_status").size());
    }

    private String status() {
        List<String> got = new ArrayList<>();
        GoogleBillingController.getSubscriptionItemsStatus(activity, new ArrayList<>(List.of("vip_monthly")),
                new GetSubscriptionItemsStatusCallback() {
                    @Override
                    public void onGetSubscriptionItemsStatus(ArrayList<GoogleBillingSubscriptionItemStatus> s) {
                        // Packs the product id, isActive, secondsToExpiration, and whether the
                        // callback ran on the main looper.
                        got.add(s.get(0).getProductId() + " " + s.get(0).isActive() + " " + s.get(0).getSecondsToExpiration()
                                + " " + (Looper.myLooper() == Looper.getMainLooper()));
                    }
                });
        await("status", () -> !got.isEmpty());
        return got.get(0);
    }

    private String failure(String action) throws Exception {
        JSONObject[] answer = new JSONObject[1];
        // The one-element array lets the lambda store the answer, and the wait ends once that
        // element is non-null.
        new API().request(action, new JSONObject().put("product_ids", "vip_monthly"), r -> answer[0] = (JSONObject) r[0]);
        await(action, () -> answer[0] != null);
        // Every failure gives result false and an empty data object.
        assertTrue(!answer[0].getBoolean("result") && answer[0].getJSONObject("data").length() == 0);
        return answer[0].getString("resultCode");
    }
}
