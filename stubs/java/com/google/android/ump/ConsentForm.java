package com.google.android.ump;

/**
 * Stand-in for Google's User Messaging Platform ConsentForm (an ad service's consent): only the
 * listener that hears the form was dismissed (or was not needed).
 */
public interface ConsentForm {
    /** Hears that the form is gone; formError is null when all went well. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
