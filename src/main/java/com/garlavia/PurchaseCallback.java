/*
 * Turns the untyped varargs callback into a typed purchase callback for subclasses to implement.
 */
package com.garlavia;

/**
 * GoogleBillingController reports through onFinished(result, orderId, productId), which hands the
 * three results to onPurchase.
 */
public abstract class PurchaseCallback implements Callback {
    @Override
    public void onFinished(Object... results) {
        // Fewer than three results, or one of another type, throws here before onPurchase runs.
        onPurchase((Boolean) results[0], (String) results[1], (String) results[2]);
    }

    public abstract void onPurchase(Boolean result, String orderId, String productId);
}
