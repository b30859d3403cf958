/*
 * A single callback that reports whether a product-details query succeeded, with its results in a
 * HashMap of SkuDetails.
 */
package com.garlavia;

import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;

/**
 * Product details keyed by product id.
 */
public interface QueryProductDetailCallback {
    void onDone(boolean success, HashMap<String, SkuDetails> productDetailList);
}
