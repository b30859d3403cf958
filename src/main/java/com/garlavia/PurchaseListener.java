/*
 * Two callbacks: success delivers the Play Billing Purchase object, and failure carries no detail.
 */
package com.garlavia;

import com.android.billingclient.api.Purchase;

/**
 * Hears of each completed purchase before the server verifies it, and of each failed flow.
 */
public interface PurchaseListener {
    void onPurchaseDone(Purchase purchase);
    void onPurchaseFail();
}
