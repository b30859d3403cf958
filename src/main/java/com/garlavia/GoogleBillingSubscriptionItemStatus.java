package com.garlavia;

/**
 * A subscription's status as the server reports it.
 */
public class GoogleBillingSubscriptionItemStatus {
    private final String productId;
    private boolean active;
    private int secondsToExpiration;

    public GoogleBillingSubscriptionItemStatus(String productId, boolean active, int secondsToExpiration) {
        this.productId = productId;
        this.active = active;
        this.secondsToExpiration = secondsToExpiration;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getSecondsToExpiration() {
        return secondsToExpiration;
    }

    public void setSecondsToExpiration(int secondsToExpiration) {
        this.secondsToExpiration = secondsToExpiration;
    }
}
