/*
 * Receives the outcome of a shown ad: a close, a click, or a rewarded close with its flag.
 */
package com.garlavia;

public interface AdCallback {
    void onAdClosed();
    void onAdClicked();
    void onRewardedAdClosed(boolean isGoal);
}
