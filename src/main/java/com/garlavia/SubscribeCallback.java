/*
 * Turns the untyped varargs callback into a typed subscription callback for subclasses to
 * implement.
 */
package com.garlavia;

/**
 * GoogleBillingController reports through onFinished(result, secondsToExpiration, orderId,
 * productId), which hands the four results to onSubscribe.
 */
public abstract class SubscribeCallback implements Callback {
    @Override
    public void onFinished(Object... results) {
        // A missing element throws ArrayIndexOutOfBoundsException and a mistyped one throws
        // ClassCastException; null elements pass through as null.
        onSubscribe((Boolean) results[0], (Integer) results[1], (String) results[2], (String) results[3]);
    }

    public abstract void onSubscribe(Boolean result, Integer secondsToExpiration, String orderId, String productId);
}
