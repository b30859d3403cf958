package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's User Messaging Platform (an ad service's consent): every call of
 * getConsentInformation gives a new ConsentInformation, and no consent form is required, unless a
 * test calls failNextForm.
 */
public class UserMessagingPlatform {
    /** The UMP error code for a form that could not load for want of a network. */
    private static final int INTERNET_ERROR = 2;

    /** Set by failNextForm: consent is required and its form fails; cleared when the form fails. */
    static boolean failNextForm = false;

    private UserMessagingPlatform() {}

    /**
     * Test hook: the next consent update finds consent required (canRequestAds stays false) and
     * the form then fails to load.
     */
    public static void failNextForm() {
        failNextForm = true;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    /**
     * Posts the listener's call: with a null FormError when no form is required, else with the
     * form's load error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        // No form is ever shown, whereas UMP displays one to the user when consent is required.
        FormError error = failNextForm ? new FormError(INTERNET_ERROR, "The form could not load.") : null;
        failNextForm = false;
        new Handler(Looper.getMainLooper()).post(
                () -> onConsentFormDismissedListener.onConsentFormDismissed(error));
    }
}
