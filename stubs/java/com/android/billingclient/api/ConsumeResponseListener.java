package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeResponseListener (a billing service): hears of a consume. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
