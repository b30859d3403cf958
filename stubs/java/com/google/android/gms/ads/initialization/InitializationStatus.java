package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the AdMob SDK's InitializationStatus (an ad service): the outcome of
 * initialization, which the callers do not read.
 */
public interface InitializationStatus {
}
