package com.appsflyer.adrevenue;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AppsFlyer's AppsFlyerAdRevenue (an ad attribution service): keeps the revenues it
 * is given in a static list a test can read.
 */
public class AppsFlyerAdRevenue {
    /** The logged revenues, oldest first. */
    public static final List<LoggedRevenue> revenues = new ArrayList<>();

    private AppsFlyerAdRevenue() {}

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork,
            Currency currency, double revenue, Map<String, String> additionalParameters) {
        // Nothing is sent, unlike AppsFlyer's library, which reports the revenue to its servers.
        revenues.add(new LoggedRevenue(monetizationNetwork, mediationNetwork, currency, revenue,
                additionalParameters));
    }

    /** One logged revenue, as it was given. */
    public static final class LoggedRevenue {
        public final String monetizationNetwork;
        public final MediationNetwork mediationNetwork;
        public final Currency currency;
        public final double revenue;
        public final Map<String, String> additionalParameters;

        LoggedRevenue(String monetizationNetwork, MediationNetwork mediationNetwork,
                Currency currency, double revenue, Map<String, String> additionalParameters) {
            this.monetizationNetwork = monetizationNetwork;
            this.mediationNetwork = mediationNetwork;
            this.currency = currency;
            this.revenue = revenue;
            this.additionalParameters = additionalParameters;
        }
    }
}
