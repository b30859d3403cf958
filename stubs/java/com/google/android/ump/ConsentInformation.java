package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's User Messaging Platform ConsentInformation (an ad service's consent): the
 * update succeeds when the main looper runs, and canRequestAds is true from then on (false
 * before it, and after it too when a test called UserMessagingPlatform.failNextForm).
 */
public class ConsentInformation {
    /**
     * This starts false in every instance, while the real consent state persists between launches.
     */
    private boolean canRequestAds = false;

    ConsentInformation() {}

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
            OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
        // The failure listener never runs here, unlike UMP's.
        new Handler(Looper.getMainLooper()).post(() -> {
            canRequestAds = !UserMessagingPlatform.failNextForm;
            onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    /** Hears that the consent information was updated. */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /** Hears that the consent information update failed. */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
