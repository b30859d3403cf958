package com.google.android.ump;

/**
 * Stand-in for Google's User Messaging Platform ConsentRequestParameters (an ad service's
 * consent): a request with no settings.
 */
public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    /** Builds the parameters. */
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
