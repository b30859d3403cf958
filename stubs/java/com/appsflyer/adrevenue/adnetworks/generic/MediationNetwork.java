package com.appsflyer.adrevenue.adnetworks.generic;

/**
 * Stand-in for AppsFlyer's MediationNetwork (an ad attribution service): only the network the
 * callers name.
 */
public enum MediationNetwork {
    googleadmob
}
