package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdValue (an ad service): what an ad earned, in micros of a
 * currency.
 */
public class AdValue {
    private final String currencyCode;
    private final long valueMicros;

    AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
