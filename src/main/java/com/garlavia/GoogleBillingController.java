/*
 * Wraps the Play Billing client so the app can list products, buy one-time items and start
 * subscriptions, with each completed purchase checked by a server call before the caller hears of
 * success. init must run first: it builds the single static client with one purchases-updated
 * listener, keeps reconnecting, and after each successful setup consumes the in-app purchases Play
 * still lists. purchase and subscribe store the caller's callback and the chosen product's details
 * in static fields, then launch the Play flow; the listener later reads those same fields to
 * choose consume or acknowledge, which callback to answer and what price to log. Subscription
 * success also needs getSubscriptionItemsStatus to report the product active.
 */
package com.garlavia;

import android.app.Activity;
import android.os.Bundle;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingController {
    /**
     * Single shared client built in init; the query, consume and launch methods all go through it,
     * so they need init to have run first.
     */
    static BillingClient billingClient;
    static PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Details of the product whose flow was started last, set by purchase and subscribe and read
     * by the listener and callbackPurhcaseFail, so only one purchase is tracked at a time. Its
     * type, "inapp" or "subs", chooses consume versus acknowledge and which callback answers.
     */
    static SkuDetails currentPurchaseProductDetail;
    /**
     * Only the callback from the latest purchase or subscribe call is kept; a newer call replaces
     * an earlier one still waiting.
     */
    static PurchaseCallback purchaseCallback;
    static SubscribeCallback subscribeCallback;
    /**
     * Set once by init and never cleared; isAvailable reports only this flag, not whether the
     * connection is up.
     */
    private static boolean isInit = false;
    /**
     * Optional observer, told of each PURCHASED purchase before the server check and of each
     * failed flow; every use is guarded by a null check.
     */
    static PurchaseListener purchaseListener;

    /**
     * Connects the client. Each disconnect schedules a new attempt 500 ms later on a fresh Timer,
     * so attempts repeat every half second while the service keeps dropping; a setup that finishes
     * with a non-OK code is only logged and not retried.
     */
    private static void startConnect(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                android.util.Log.v(GoogleBillingController.class.getSimpleName(), "init: done " + billingResult.getResponseCode());
                // The purchase sweep only runs on a successful setup.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    checkUserPurchaseAndConsume();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        startConnect();
                    }
                },500);
            }
        });
    }

    /**
     * Reports failure to the callback matching the last launched product's type: "inapp" goes to
     * purchaseCallback with nulls, any other type to subscribeCallback.
     */
    private static void callbackPurhcaseFail(){
        if (currentPurchaseProductDetail.getType().equals("inapp")){
            purchaseCallback.onFinished(false,null, null);
        }
        else{
            subscribeCallback.onFinished(false,null,null, null);
        }
    }

    /**
     * Repeated calls return at once, so the client is built from the first Activity passed, and
     * that same Activity is the one the listener later hands to the subscription status lookup.
     */
    public static void init(Activity activity){
        if (isInit){
            return;
        }
        isInit = true;
        Log.v(GoogleBillingController.class.getSimpleName(),"init");

        // Receives the result of every billing flow this client launches. An OK code with a list
        // walks each purchase; a cancel or any other code notifies purchaseListener and reports
        // failure through the callback for the current product's type.
        purchasesUpdatedListener = (billingResult, purchases) -> {
            Log.v(GoogleBillingController.class.getSimpleName(),"purchasesUpdatedListener " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK && purchases!=null){
                Log.v("purchasesUpdatedListener", "Purchase OK");
                for (Purchase purchase : purchases) {
                    // Purchases in any other state, such as pending ones allowed by
                    // enablePendingPurchases, are skipped and produce no callback.
                    if (purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
                        // One-time items are consumed right away so the same product can be bought
                        // again; consumption runs alongside the server check below and does not
                        // wait for it.
                        if (currentPurchaseProductDetail.getType().equals("inapp")){
                            consume(purchase);
                        }

                        // Play Billing requires subscriptions to be acknowledged; checking
                        // isAcknowledged avoids a repeat, and the acknowledge result is only
                        // logged.
                        if (currentPurchaseProductDetail.getType().equals("subs") && !purchase.isAcknowledged()){
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult1 -> {
                                Log.v("purchasesUpdatedListener", "Subscription acknowledge " + billingResult1);
                            });
                        }

                        if (purchaseListener!=null){
                            purchaseListener.onPurchaseDone(purchase);
                        }

                        // Sends the raw purchase JSON and its signature to the server as
                        // "purchase_complete"; only the server's answer decides whether the caller
                        // sees success.
                        try {
                            JSONObject o = new JSONObject();
                            o.put("billing_payload", purchase.getOriginalJson());
                            o.put("billing_signature", purchase.getSignature());

                            API api = new API();
                            api.request("purchase_complete", o, new APICallback() {
                                @Override
                                public void onFinished(Object... args) {
                                    // The first callback argument is read as the parsed response;
                                    // a missing "result", "resultCode" or "data" key throws
                                    // JSONException and ends in callbackPurhcaseFail.
                                    JSONObject res = (JSONObject) args[0];
                                    try {
                                        boolean success = res.getBoolean("result");
                                        String resultCode = res.getString("resultCode");
                                        JSONObject data = res.getJSONObject("data");

                                        // A missing price, name, order_id or product_id in data
                                        // also fails the purchase through the catch below;
                                        // order_id and product_id are what reach the callbacks.
                                        if (success){
                                            double price = data.getDouble("price");
                                            String purchaseName = data.getString("name");
                                            String orderId = data.getString("order_id");
                                            String productId = data.getString("product_id");

                                            if (currentPurchaseProductDetail.getType().equals("inapp")){
                                                Bundle params = new Bundle();
                                                params.putString("fb_currency", currentPurchaseProductDetail.getPriceCurrencyCode());
                                                params.putDouble("_valueToSum", currentPurchaseProductDetail.getPriceAmountMicros() * 1.0 / Math.pow(10,6));
                                                Bundle p = new Bundle();
                                                p.putString("currency", currentPurchaseProductDetail.getPriceCurrencyCode());
                                                // Price in currency units comes from Play's micros
                                                // value: 1990000 micros divided by 10^6 gives 1.99.
                                                p.putDouble("price", currentPurchaseProductDetail.getPriceAmountMicros() * 1.0 / Math.pow(10,6));
                                                FirebaseController.logEvent("purchase", p);

                                                // The purchase count rises only after the server
                                                // confirms, and before the caller's callback runs.
                                                GarlaviaSdk.userPurchaseCount++;
                                                purchaseCallback.onFinished(true, orderId, productId);
                                            }
                                            else{
                                                // For subscriptions, success further needs the
                                                // status lookup for the server-returned product_id
                                                // to report it active; the anonymous list holds just
                                                // that one id.
                                                GoogleBillingController.getSubscriptionItemsStatus(activity, new ArrayList<String>() {
                                                    {
                                                        add(productId);
                                                    }
                                                }, new GetSubscriptionItemsStatusCallback() {
                                                    @Override
                                                    public void onGetSubscriptionItemsStatus(ArrayList<GoogleBillingSubscriptionItemStatus> activeSubscriptions) {
                                                        if (activeSubscriptions==null){
                                                            subscribeCallback.onFinished(false,null,null, null);
                                                            return;
                                                        }

                                                        // Looks for the entry for product_id: active gives
                                                        // success with its seconds to expiration, inactive
                                                        // gives failure, and the return stops at the first
                                                        // match. No match falls through to the failure call
                                                        // after the loop.
                                                        for (int i=0;i<activeSubscriptions.size();i++){
                                                            if (activeSubscriptions.get(i).getProductId().equals(productId)){
                                                                if (activeSubscriptions.get(i).isActive()){
                                                                    int secondsToExpiration = activeSubscriptions.get(i).getSecondsToExpiration();

                                                                    GarlaviaSdk.userPurchaseCount++;
                                                                    // Here the callback runs before the purchase event
                                                                    // is logged, the reverse of the in-app order.
                                                                    subscribeCallback.onFinished(true, secondsToExpiration,orderId, productId);

                                                                    Bundle params = new Bundle();
                                                                    params.putString("fb_currency", currentPurchaseProductDetail.getPriceCurrencyCode());
                                                                    params.putDouble("_valueToSum", currentPurchaseProductDetail.getPriceAmountMicros() * 1.0 / Math.pow(10,6));
                                                                    Bundle p = new Bundle();
                                                                    p.putString("currency", currentPurchaseProductDetail.getPriceCurrencyCode());
                                                                    p.putDouble("price", currentPurchaseProductDetail.getPriceAmountMicros() * 1.0 / Math.pow(10,6));
                                                                    FirebaseController.logEvent("purchase", p);
                                                                }
                                                                else{
                                                                    subscribeCallback.onFinished(false,null,null, null);
                                                                }
                                                                return;
                                                            }
                                                        }
                                                        subscribeCallback.onFinished(false,null,null, null);
                                                    }
                                                });
                                            }
                                        }
                                        else{
                                            callbackPurhcaseFail();
                                        }

                                    } catch (JSONException e) {
                                        callbackPurhcaseFail();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            callbackPurhcaseFail();
                        }
                    }
                }
            }
            else if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.USER_CANCELED){
                // A cancelled flow is handled exactly like any other error; only the log text
                // differs.
                Log.v("purchasesUpdatedListener", "Failed USER_CANCELED");
                if (purchaseListener!=null){
                    purchaseListener.onPurchaseFail();
                }
                callbackPurhcaseFail();
            }
            else {
                Log.v("purchasesUpdatedListener", "Failed " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                if (purchaseListener!=null){
                    purchaseListener.onPurchaseFail();
                }
                callbackPurhcaseFail();
            }
        };

        // The client routes every flow result to the listener above, and enablePendingPurchases
        // lets flows end pending, which the listener skips. startConnect comes last so the client
        // exists before setup callbacks fire.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        startConnect();
    }

    /**
     * True once init has been called, even while the client is still connecting or disconnected.
     */
    private static boolean isAvailable(){
        if (isInit){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Queries one-time products first, then subscriptions, with the same id list for both,
     * appending whatever Play returns for each type; order within a type follows HashMap
     * iteration, not input order. If Play returns a for in-app and b for subs, the list is a then
     * b. Before init the callback gets a single null.
     */
    public static void getItemsDetail(Activity activity, ArrayList<String> itemIds, GetItemsDetailCallback completionBlock){
        Log.v("GoogleBillingController: getItemsDetail");
        if (!isAvailable()){
            completionBlock.onFinished(new Object[]{null});
            return;
        }

        ArrayList<GoogleBillingItem> items = new ArrayList<>();

        queryProductDetail("inapp", itemIds, new QueryProductDetailCallback() {
            @Override
            public void onDone(boolean success,HashMap<String,SkuDetails> productDetailList) {
                if (!success){
                    completionBlock.onFinished(new Object[]{null});
                }
                else{
                    for(Map.Entry<String, SkuDetails> entry : productDetailList.entrySet()) {
                        SkuDetails skuDetail = entry.getValue();
                        GoogleBillingItem item = new GoogleBillingItem(skuDetail.getSku(), skuDetail.getType(), skuDetail.getPrice(), String.valueOf(skuDetail.getPriceAmountMicros()), skuDetail.getPriceCurrencyCode(), skuDetail.getTitle(), skuDetail.getDescription());
                        items.add(item);
                    }

                    // The subscription query starts only after the in-app one has answered, so
                    // items is appended by one callback at a time.
                    queryProductDetail("subs", itemIds, new QueryProductDetailCallback() {
                        @Override
                        public void onDone(boolean success, HashMap<String, SkuDetails> productDetailList) {
                            if (!success){
                                completionBlock.onFinished(new Object[]{null});
                            }
                            else{
                                for(Map.Entry<String, SkuDetails> entry : productDetailList.entrySet()) {
                                    SkuDetails skuDetail = entry.getValue();
                                    GoogleBillingItem item = new GoogleBillingItem(skuDetail.getSku(), skuDetail.getType(), skuDetail.getPrice(), String.valueOf(skuDetail.getPriceAmountMicros()), skuDetail.getPriceCurrencyCode(), skuDetail.getTitle(), skuDetail.getDescription());
                                    items.add(item);
                                }

                                completionBlock.onFinished(items);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Consumes every in-app purchase Play returns for the account, with no server check, so those
     * products can be bought again. It runs after each successful setup, reconnections included.
     */
    private static void checkUserPurchaseAndConsume(){
        android.util.Log.v(GoogleBillingController.class.getSimpleName(),"checkUserPurchaseAndConsume");

        billingClient.queryPurchasesAsync(
                "inapp",
                (billingResult, list) -> {
                    android.util.Log.v(GoogleBillingController.class.getSimpleName(),"checkUserPurchaseAndConsume: done");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        android.util.Log.v(GoogleBillingController.class.getSimpleName(),"checkUserPurchaseAndConsume: done and OK " + list.size());
                        for (Purchase p: list) {
                            consume(p);
                        }
                    }
                }
        );
    }

    /**
     * The consume result is only logged; a failed consume is not retried here, but the next
     * successful setup sweeps the in-app purchases again.
     */
    public static void consume(Purchase purchase){
        Log.v(GoogleBillingController.class.getSimpleName(),"consume: " + purchase.getOrderId());
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = (billingResult, s) -> {
            android.util.Log.v(GoogleBillingController.class.getSimpleName(),"consume: done " + purchase.getOrderId());
            if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                android.util.Log.v(GoogleBillingController.class.getSimpleName(),"Consume: " + purchase.getOrderId());
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Looks up product details of one type and gives the callback a map keyed by product id. It
     * passes true even when the query fails or returns nothing, with an empty map, so callers find
     * a missing product through a null lookup.
     */
    public static void queryProductDetail(String type, ArrayList<String> productIds, QueryProductDetailCallback callback){
        android.util.Log.v(GoogleBillingController.class.getSimpleName(),"queryProductDetail: start ");

        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(type).setSkusList(productIds).build();

        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            android.util.Log.v(GoogleBillingController.class.getSimpleName(),"queryProductDetail: done");
            HashMap<String, SkuDetails> output = new HashMap<>();

            if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK
                    && skuDetailsList!=null){
                android.util.Log.v(GoogleBillingController.class.getSimpleName(),"queryProductDetail: skuDetailsList " + skuDetailsList.size());

                for (SkuDetails skuDetails: skuDetailsList){
                    android.util.Log.v(GoogleBillingController.class.getSimpleName(),"queryProductDetail result: " + skuDetails.getSku());
                    output.put(skuDetails.getSku(), skuDetails);
                }
            }
            else{
                android.util.Log.v(GoogleBillingController.class.getSimpleName(),"queryProductDetail: " + billingResult.getDebugMessage());

                android.util.Log.v("queryProductDetail", "Failed " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }

            // A null callback makes the query log-only.
            if (callback!=null){
                callback.onDone(true, output);
            }
        });
    }

    /**
     * Queries the in-app product, stores its details and launches Play's flow; the outcome arrives
     * later through the listener in init and reaches cb. cb is stored before the query so the
     * listener can answer it, and buildString is attached to the flow as the account id.
     */
    public static void purchase(Activity activity, String productId, String buildString, PurchaseCallback cb){
        Log.v("GoogleBillingController: purchase");

        if (!isAvailable()){
            cb.onFinished(false,null, null);
            return;
        }

        purchaseCallback = cb;

        QueryProductDetailCallback queryProductDetailCallback = (success, productDetailList) -> {
            if (!success){
                android.util.Log.v(GoogleBillingController.class.getSimpleName(),"Purchase: cannot query product detail");
                android.util.Log.v("purchase", "Cannot query product detail");
                return;
            }

            android.util.Log.v(GoogleBillingController.class.getSimpleName(),"Purchase: launch flow " + productDetailList.toString());

            // Null when the id is unknown or the query failed, since the map is empty then; cb
            // gets failure at once in that case.
            currentPurchaseProductDetail = productDetailList.get(productId);
            if (currentPurchaseProductDetail!=null){
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(currentPurchaseProductDetail)
                        .setObfuscatedAccountId(buildString)
                        .build();

                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
            else{
                cb.onFinished(false,null,null);
            }
        };

        queryProductDetail("inapp", new ArrayList<String>(Arrays.asList(productId)), queryProductDetailCallback);
    }

    /**
     * Starts every requested id as inactive with 0 seconds, then asks the server for
     * "purchase_subscription_status" and overwrites each entry found under data.infos by its
     * product id. Every branch hands the callback this same list, with defaults kept on error. For
     * example, ids m and y with infos holding only m active at 3600 give m active 3600 and y
     * inactive 0.
     */
    public static void getSubscriptionItemsStatus(Activity activity, ArrayList<String> productIds, GetSubscriptionItemsStatusCallback callback){
        ArrayList<GoogleBillingSubscriptionItemStatus> subscriptionItemsStatus = new ArrayList<>();
        try {
            for (int i = 0; i < productIds.size(); i++) {
                subscriptionItemsStatus.add(new GoogleBillingSubscriptionItemStatus(productIds.get(i), false, 0));
            }

            JSONObject o = new JSONObject();
            o.put("product_ids", Util.implode(",", productIds.toArray(new String[0])));

            API api = new API();
            api.request("purchase_subscription_status", o, new APICallback() {
                @Override
                public void onFinished(Object... args) {
                    JSONObject res = (JSONObject) args[0];
                    try {
                        boolean success = res.getBoolean("result");
                        String resultCode = res.getString("resultCode");
                        JSONObject data = res.getJSONObject("data");
                        // When result is false the default inactive entries are returned
                        // unchanged.
                        if (success) {
                            JSONObject infos = data.getJSONObject("infos");
                            for (int i = 0; i < subscriptionItemsStatus.size(); i++) {
                                try {
                                    GoogleBillingSubscriptionItemStatus status = subscriptionItemsStatus.get(i);
                                    JSONObject info = infos.getJSONObject(status.getProductId());
                                    boolean isActive = info.getBoolean("is_active");
                                    int tte = info.getInt("seconds_to_expiration");
                                    status.setActive(isActive);
                                    status.setSecondsToExpiration(tte);
                                } catch (JSONException e) {
                                    // products missing from the response keep their default inactive status
                                }
                            }
                        }

                        callback.onFinished(subscriptionItemsStatus);
                    } catch (JSONException e) {
                        callback.onFinished(subscriptionItemsStatus);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building or sending the request still answers with the
            // all-inactive list.
            callback.onFinished(subscriptionItemsStatus);
        }
    }

    /**
     * Like purchase but for a subscription: queries its details directly and reports failure at
     * once if the query fails, finds nothing, or the launch returns a non-OK code. Success is
     * reported later by the listener, after the server check and status lookup.
     */
    public static void subscribe(Activity activity, String productId, SubscribeCallback cb){
        Log.v("GoogleBillingController: subscribe");

        if (!isAvailable()){
            Log.v("subscribe", "Google Billing is not initialized");
            cb.onFinished(false,null,null, null);
            return;
        }

        subscribeCallback = cb;

        currentPurchaseProductDetail = null;
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null) {
                        if (skuDetailsList.size() > 0) {
                            // Only the first returned detail is used, since the query asked for a
                            // single id.
                            currentPurchaseProductDetail = skuDetailsList.get(0);

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(currentPurchaseProductDetail)
                                    .build();

                            // Unlike purchase, the launch result is checked here, so an immediate
                            // launch error reports failure to the caller at once.
                            BillingResult launchResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                            int responseCode = launchResult.getResponseCode();

                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                Log.v("subscribe", "Subscribe launched successfully");
                            } else {
                                Log.v("subscribe", "Subscribe launch failed: " + responseCode);
                                subscribeCallback.onFinished(false,null,null, null);
                            }
                        } else {
                            Log.v("subscribe", "No SKU details found");
                            subscribeCallback.onFinished(false,null,null, null);
                        }
                    } else {
                        Log.v("subscribe", "Failed to query SKU details: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                        subscribeCallback.onFinished(false,null,null, null);
                    }
                });
    }
}
