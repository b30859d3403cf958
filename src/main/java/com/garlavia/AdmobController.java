/*
 * Manages AdMob full-screen and banner ads for one activity. init asks the User Messaging Platform
 * for consent, and once ads may be requested, initializeMobileAdsSdk passes that consent to the
 * mediation adapters and starts the Mobile Ads SDK, whose completion loads one rewarded, one
 * rewarded interstitial and one interstitial ad. Each loaded ad stays in a static field until it
 * is shown; dismissal or a failed show clears the field, tells the current AdCallback and starts
 * the next load, while a failed load retries after five seconds. hasAd and showAd read those
 * fields by a type string, and showAd also builds a banner at the bottom of the window. Every paid
 * event of every format reports its revenue to FacebookController, AppsFlyer and
 * FirebaseController.
 */
package com.garlavia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.ads.VunglePrivacySettings;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All state is static, so a process holds one set of ads, one consent state and one callback. init
 * must run before hasAd or showAd return anything but false.
 */
public class AdmobController {

    private static final String LOG_TAG_NAME = "AdmobController";
    /**
     * Set by the first init call and used as the context for every load, every show and the
     * banner's window; later init calls leave it unchanged.
     */
    private static Activity activity;
    /**
     * Set at the start of init, before consent is known, so hasAd and showAd pass this check even
     * before the SDK starts; the full-screen fields stay null until then.
     */
    private static boolean isInit = false;
    /**
     * Null until a load succeeds, and null again after the ad is dismissed or fails to show; hasAd
     * tests the three ad fields only for presence.
     */
    private static InterstitialAd interstitialAd;
    private static RewardedAd rewardedAd;
    private static RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Shared by all three full-screen formats: each failed load doubles it up to 60, and any
     * successful load resets it to 1. Starting from 1, six failures in a row take it through 2, 4,
     * 8, 16, 32 and then 60, where min(64, 60) holds it.
     */
    private static int retryTime = 1;
    /**
     * Read when a paid event fires, not when the ad loads, so revenue is tagged with whatever
     * placement the caller set last. It is public and may be set to null, which the
     * placement-event checks test for.
     */
    public static String currentPlacementName = "";
    /**
     * Kept in a field so the form callback can call canRequestAds after the form closes.
     */
    private static ConsentInformation consentInformation;
    /**
     * Guards initializeMobileAdsSdk, which init can reach twice: once directly and once from the
     * consent callback.
     */
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Holds the callback of the latest showAd call. All formats report closing through this one
     * field, so a new showAd replaces the listener of any ad still on screen.
     */
    private static AdCallback adCallback;
    /**
     * The banner on the window, or null before the first banner show.
     */
    private static AdView bannerView;

    /**
     * Requests fresh consent info and shows the consent form when the platform requires it. The
     * Mobile Ads SDK starts right away if consent stored earlier already allows ad requests;
     * otherwise it starts from the form callback once consent allows them. Only the first call has
     * any effect.
     */
    public static void init(Activity activity) {
        if (isInit) {
            return;
        }
        // Set before the asynchronous consent request, so a second call made while the request is
        // running returns at once.
        isInit = true;
        AdmobController.activity = activity;
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        // The update runs asynchronously. Its success callback decides whether a form is shown,
        // and its error callback only logs, leaving the SDK start to the check after this call.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            loadAndShowError -> {
                                // When the form fails to load or show, the error is only logged;
                                // the SDK starts only when the consent allows ad requests.
                                if (loadAndShowError != null) {
                                    Log.v(LOG_TAG_NAME, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                if (consentInformation.canRequestAds()) {
                                    initializeMobileAdsSdk();
                                }
                            });
                },
                requestConsentError -> Log.v(LOG_TAG_NAME, String.format("%s: %s",
                        requestConsentError.getErrorCode(),
                        requestConsentError.getMessage())));
        // Checked synchronously against consent information cached from an earlier session, so a
        // returning user gets ads without waiting for the update. The atomic guard keeps the later
        // callback from starting the SDK a second time.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
        Log.v("Admob init");
    }

    /**
     * Runs at most once per process. It derives one consent flag, hands it to the AppLovin, Vungle
     * and MBridge adapters, and then starts MobileAds; the three full-screen formats load when
     * initialization completes.
     */
    private static void initializeMobileAdsSdk() {
        // getAndSet returns the old value, so only the first caller sees false and goes on.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        // The mediation privacy flags carry the user's own choice: the consent to purpose 1
        // (storing and reading data on the device) that the consent form keeps in the TCF string.
        boolean consent = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("IABTCF_PurposeConsents", "").startsWith("1");
        AppLovinPrivacySettings.setHasUserConsent(consent, activity);
        VunglePrivacySettings.setGDPRStatus(consent, "1.0.0");
        VunglePrivacySettings.setCCPAStatus(consent);
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        // The MBridge consent status is 1 when granted and 0 when denied, and do-not-track is the
        // inverse of the same flag.
        sdk.setConsentStatus(activity, consent ? 1 : 0);
        sdk.setDoNotTrackStatus(!consent);
        // The loads start only after initialization completes, so no ad is requested before the
        // adapters have their consent flags.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.v("Admob init finish");
                loadRewardedAd();
                loadRewardedInterstitialAd();
                loadInterstitialAd();
            }
        });
    }

    /**
     * Loads one interstitial into interstitialAd, looking up the unit ID by the resource name
     * admob_interstitial_unit_id. On success it attaches revenue reporting and the full-screen
     * callback. On failure it clears the field and tries again after five seconds, and keeps doing
     * so until a load succeeds.
     */
    private static void loadInterstitialAd() {
        try {
            Log.v("Admob loadad");
            // getIdentifier returns 0 when no string resource has that name, and getString then
            // throws.
            int identifier = activity.getResources().getIdentifier("admob_interstitial_unit_id", "string", activity.getPackageName());
            String key = activity.getResources().getString(identifier);

            // Every load uses a default request with no extra targeting.
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, key, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            // The interstitialAd reference will be null until
                            // an ad is loaded.
                            Log.v("Ad was interstitialAd loaded.");
                            // Shared with the other formats, so a success of any format resets the
                            // counter for all three.
                            retryTime = 1;
                            interstitialAd = ad;


                            // Revenue arrives in micros and is divided by one million, so
                            // 1,250,000 micros becomes 1.25 in the reported currency. The same
                            // value goes to Facebook, AppsFlyer and Firebase.
                            interstitialAd.setOnPaidEventListener(adValue -> {
                                // The ads_revenue and app_revenue events share this bundle;
                                // AdImpression gets its own bundle with the same two values.
                                Bundle facebookRevenueBundle = new Bundle();
                                facebookRevenueBundle.putString("fb_currency", adValue.getCurrencyCode());
                                facebookRevenueBundle.putDouble("_valueToSum", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                                FacebookController.logEvent("ads_revenue", facebookRevenueBundle);
                                FacebookController.logEvent("app_revenue", facebookRevenueBundle);

                                Bundle adImpressionLoggingBundle = new Bundle();
                                adImpressionLoggingBundle.putString("fb_currency", adValue.getCurrencyCode());
                                adImpressionLoggingBundle.putDouble("_valueToSum", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                                FacebookController.logEvent("AdImpression", adImpressionLoggingBundle);

                                Map<String, String> additionalParams = new HashMap<>();
                                additionalParams.put("ad_unit", currentPlacementName);
                                additionalParams.put("ad_type", "Interstitial");
                                // Currency.getInstance throws for a code that is not an ISO 4217
                                // currency, which would stop the events below from being logged
                                // for this paid event.
                                AppsFlyerAdRevenue.logAdRevenue("Admob", MediationNetwork.googleadmob, Currency.getInstance(adValue.getCurrencyCode()), adValue.getValueMicros() * 1.0 / Math.pow(10, 6), additionalParams);
                                // Only the interstitial listener also logs this plain AppsFlyer
                                // event; the rewarded, rewarded interstitial and banner listeners
                                // do not.
                                AppsFlyerLib.getInstance().logEvent(activity, "ca_ad_impression", new HashMap<>());

                                Bundle firebaseBundle = new Bundle();
                                firebaseBundle.putString("ad_platform", "Admob");
                                firebaseBundle.putString("source", "Admob");
                                firebaseBundle.putString("ad_format", "Interstitial");
                                firebaseBundle.putString("ad_unit_name", currentPlacementName);
                                firebaseBundle.putString("currency", adValue.getCurrencyCode());
                                firebaseBundle.putDouble("value", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                                // Logged for every paid event. The placement event below adds a
                                // second, separately named copy.
                                FirebaseController.logEvent("ca_ad_impression", firebaseBundle);

                                if (currentPlacementName != null) {
                                    Bundle placementFirebaseBundle = new Bundle();
                                    placementFirebaseBundle.putString("ad_platform", "Admob");
                                    placementFirebaseBundle.putString("source", "Admob");
                                    placementFirebaseBundle.putString("ad_format", "Interstitial");
                                    placementFirebaseBundle.putString("ad_unit_name", currentPlacementName);
                                    placementFirebaseBundle.putString("currency", adValue.getCurrencyCode());
                                    placementFirebaseBundle.putDouble("value", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                                    // The event name is built from the placement, so each
                                    // placement gets its own event; for example, the placement
                                    // level_end logs ca_ad_impression_level_end.
                                    FirebaseController.logEvent("ca_ad_impression_" + currentPlacementName, placementFirebaseBundle);
                                }
                            });

                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    Log.v(LOG_TAG_NAME, "Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    // Set the ad reference to null so you don't show the ad a second time.
                                    Log.v(LOG_TAG_NAME, "Ad dismissed fullscreen content.");
                                    interstitialAd = null;
                                    // The field is cleared before the callback runs, so a caller
                                    // that checks hasAd from onAdClosed sees no interstitial until
                                    // the reload finishes.
                                    if (adCallback != null) {
                                        adCallback.onAdClosed();
                                    }
                                    // Reloads right away so a fresh interstitial is ready for the
                                    // next show; a failed load goes into the retry path of
                                    // onAdFailedToLoad.
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    Log.v(LOG_TAG_NAME, "Ad failed to show fullscreen content.");
                                    // Don't forget to set the ad reference to null so you
                                    // don't show the ad a second time.
                                    interstitialAd = null;
                                    if (adCallback != null) {
                                        adCallback.onAdClosed();
                                    }
                                    // A failed show takes the same path as a dismissal, so the
                                    // caller gets onAdClosed either way and cannot tell the two
                                    // apart.
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    Log.v(LOG_TAG_NAME, "Ad recorded an impression.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    Log.v(LOG_TAG_NAME, "Ad showed fullscreen content.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.v(LOG_TAG_NAME, loadAdError.toString());
                            // Cleared so that hasAd stays false during the wait.
                            interstitialAd = null;
                            // The retry is posted on the main looper after a fixed 5000 ms,
                            // whatever the error.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadInterstitialAd();
                                }
                            }, 5000);
                            // Doubled once per failure and capped at 60.
                            retryTime = Math.min(retryTime * 2, 60);
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same flow as loadInterstitialAd for the rewarded format, using the admob_unit_id
     * resource and the rewardedAd field.
     */
    private static void loadRewardedAd() {
        try {
            Log.v("Admob loadad");
            int identifier = activity.getResources().getIdentifier("admob_unit_id", "string", activity.getPackageName());
            String key = activity.getResources().getString(identifier);

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, key, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    Log.v(LOG_TAG_NAME, loadAdError.toString());
                    rewardedAd = null;
                    // Same fixed five-second retry on the main looper as the interstitial.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardedAd();
                        }
                    }, 5000);
                    retryTime = Math.min(retryTime * 2, 60);
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    // The rewardedAd reference will be null until
                    // an ad is loaded.
                    Log.v("Ad was loaded.");
                    // Resets the shared counter for all formats.
                    retryTime = 1;
                    rewardedAd = ad;


                    // Same micros-to-units conversion as the interstitial, with ad_type and
                    // ad_format set to Rewarded; no plain AppsFlyer event is logged here.
                    rewardedAd.setOnPaidEventListener(adValue -> {
                        Bundle facebookRevenueBundle = new Bundle();
                        facebookRevenueBundle.putString("fb_currency", adValue.getCurrencyCode());
                        facebookRevenueBundle.putDouble("_valueToSum", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                        FacebookController.logEvent("ads_revenue", facebookRevenueBundle);
                        FacebookController.logEvent("app_revenue", facebookRevenueBundle);

                        Bundle adImpressionLoggingBundle = new Bundle();
                        adImpressionLoggingBundle.putString("fb_currency", adValue.getCurrencyCode());
                        adImpressionLoggingBundle.putDouble("_valueToSum", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                        FacebookController.logEvent("AdImpression", adImpressionLoggingBundle);

                        Map<String, String> additionalParams = new HashMap<>();
                        additionalParams.put("ad_unit", currentPlacementName);
                        additionalParams.put("ad_type", "Rewarded");
                        AppsFlyerAdRevenue.logAdRevenue("Admob", MediationNetwork.googleadmob, Currency.getInstance(adValue.getCurrencyCode()), adValue.getValueMicros() * 1.0 / Math.pow(10, 6), additionalParams);

                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putString("ad_platform", "Admob");
                        firebaseBundle.putString("source", "Admob");
                        firebaseBundle.putString("ad_format", "Rewarded");
                        firebaseBundle.putString("ad_unit_name", currentPlacementName);
                        firebaseBundle.putString("currency", adValue.getCurrencyCode());
                        firebaseBundle.putDouble("value", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                        FirebaseController.logEvent("ca_ad_impression", firebaseBundle);

                        if (currentPlacementName != null) {
                            Bundle placementFirebaseBundle = new Bundle();
                            placementFirebaseBundle.putString("ad_platform", "Admob");
                            placementFirebaseBundle.putString("source", "Admob");
                            placementFirebaseBundle.putString("ad_format", "Rewarded");
                            placementFirebaseBundle.putString("ad_unit_name", currentPlacementName);
                            placementFirebaseBundle.putString("currency", adValue.getCurrencyCode());
                            placementFirebaseBundle.putDouble("value", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                            FirebaseController.logEvent("ca_ad_impression_" + currentPlacementName, placementFirebaseBundle);
                        }
                    });

                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            Log.v(LOG_TAG_NAME, "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            // Set the ad reference to null so you don't show the ad a second time.
                            Log.v(LOG_TAG_NAME, "Ad dismissed fullscreen content.");
                            // Cleared before notifying, so a reward screen that checks hasAd in
                            // onAdClosed sees no rewarded ad until the reload finishes.
                            rewardedAd = null;
                            if (adCallback != null) {
                                adCallback.onAdClosed();
                            }
                            loadRewardedAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.v(LOG_TAG_NAME, "Ad failed to show fullscreen content.");
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            rewardedAd = null;
                            if (adCallback != null) {
                                adCallback.onAdClosed();
                            }
                            // A failed show also reports onAdClosed, with no reward call before
                            // it, and starts a new load.
                            loadRewardedAd();

                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.v(LOG_TAG_NAME, "Ad recorded an impression.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.v(LOG_TAG_NAME, "Ad showed fullscreen content.");
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same flow for rewarded interstitials, using the
     * admob_rewarded_interstitial_unit_id resource and the rewardedInterstitialAd field.
     */
    private static void loadRewardedInterstitialAd() {
        try {
            Log.v("Admob loadRewardedInterstitialAd");
            int identifier = activity.getResources().getIdentifier("admob_rewarded_interstitial_unit_id", "string", activity.getPackageName());
            String key = activity.getResources().getString(identifier);

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(activity, key, adRequest, new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    Log.v(LOG_TAG_NAME, loadAdError.toString());
                    rewardedInterstitialAd = null;
                    // Same fixed five-second retry as the other formats.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardedInterstitialAd();
                        }
                    }, 5000);
                    retryTime = Math.min(retryTime * 2, 60);
                }

                @Override
                public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                    // The rewardedInterstitialAd reference will be null until
                    // an ad is loaded.
                    Log.v("Ad rewarded interstitial was loaded.");
                    retryTime = 1;
                    rewardedInterstitialAd = ad;


                    // Reported as Rewarded Interstitial, both in the AppsFlyer ad_type and in the
                    // Firebase ad_format.
                    rewardedInterstitialAd.setOnPaidEventListener(adValue -> {
                        Bundle facebookRevenueBundle = new Bundle();
                        facebookRevenueBundle.putString("fb_currency", adValue.getCurrencyCode());
                        facebookRevenueBundle.putDouble("_valueToSum", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                        FacebookController.logEvent("ads_revenue", facebookRevenueBundle);
                        FacebookController.logEvent("app_revenue", facebookRevenueBundle);

                        Bundle adImpressionLoggingBundle = new Bundle();
                        adImpressionLoggingBundle.putString("fb_currency", adValue.getCurrencyCode());
                        adImpressionLoggingBundle.putDouble("_valueToSum", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                        FacebookController.logEvent("AdImpression", adImpressionLoggingBundle);

                        Map<String, String> additionalParams = new HashMap<>();
                        additionalParams.put("ad_unit", currentPlacementName);
                        additionalParams.put("ad_type", "Rewarded Interstitial");
                        AppsFlyerAdRevenue.logAdRevenue("Admob", MediationNetwork.googleadmob, Currency.getInstance(adValue.getCurrencyCode()), adValue.getValueMicros() * 1.0 / Math.pow(10, 6), additionalParams);

                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putString("ad_platform", "Admob");
                        firebaseBundle.putString("source", "Admob");
                        firebaseBundle.putString("ad_format", "Rewarded Interstitial");
                        firebaseBundle.putString("ad_unit_name", currentPlacementName);
                        firebaseBundle.putString("currency", adValue.getCurrencyCode());
                        firebaseBundle.putDouble("value", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                        FirebaseController.logEvent("ca_ad_impression", firebaseBundle);

                        if (currentPlacementName != null) {
                            Bundle placementFirebaseBundle = new Bundle();
                            placementFirebaseBundle.putString("ad_platform", "Admob");
                            placementFirebaseBundle.putString("source", "Admob");
                            placementFirebaseBundle.putString("ad_format", "Rewarded Interstitial");
                            placementFirebaseBundle.putString("ad_unit_name", currentPlacementName);
                            placementFirebaseBundle.putString("currency", adValue.getCurrencyCode());
                            placementFirebaseBundle.putDouble("value", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                            FirebaseController.logEvent("ca_ad_impression_" + currentPlacementName, placementFirebaseBundle);
                        }
                    });

                    rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            Log.v(LOG_TAG_NAME, "Ad was clicked.");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            // Set the ad reference to null so you don't show the ad a second time.
                            Log.v(LOG_TAG_NAME, "Ad dismissed fullscreen content.");
                            // Cleared before the callback, like the other formats, so hasAd stays
                            // false until the next load succeeds.
                            rewardedInterstitialAd = null;
                            if (adCallback != null) {
                                adCallback.onAdClosed();
                            }
                            loadRewardedInterstitialAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show.
                            Log.v(LOG_TAG_NAME, "Ad failed to show fullscreen content.");
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            rewardedInterstitialAd = null;
                            if (adCallback != null) {
                                adCallback.onAdClosed();
                            }
                            // A failed show reports onAdClosed and reloads, the same as a
                            // dismissal.
                            loadRewardedInterstitialAd();

                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.v(LOG_TAG_NAME, "Ad recorded an impression.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.v(LOG_TAG_NAME, "Ad showed fullscreen content.");
                        }
                    });
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Tells whether showAd would show something for the type. The three full-screen types need a
     * loaded ad, banner is always true after init, and an unknown type or a call before init gives
     * false. A null type throws NullPointerException from equals.
     */
    public static boolean hasAd(String type) {
        if (isInit) {
            if (type.equals("interstitial")) {
                return interstitialAd != null;
            } else if (type.equals("rewarded_video")) {
                return rewardedAd != null;
            } else if (type.equals("rewarded_interstitial")) {
                return rewardedInterstitialAd != null;
            } else if (type.equals("banner")) {
                // showAd builds the banner on demand, so no loaded banner is needed.
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the ad of the given type on the activity stored by init. Returns false when init has
     * not run or hasAd is false; otherwise it returns true, even for a banner whose load later
     * fails.
     */
    public static boolean showAd(Context context, String type, AdCallback callback) {
        Log.v("Admob showAd");
        if (!isInit || !hasAd(type)) {
            return false;
        }
        // Stored before the show so the full-screen callbacks, which fire later, reach this
        // caller; it replaces any earlier callback.
        AdmobController.adCallback = callback;


        if (type.equals("interstitial")) {
            Log.v("Admob interstitial show");
            Log.v(LOG_TAG_NAME, "interstitial Show Ad");
            // The interstitial reports back only through onAdClosed, on dismissal or on a failed
            // show.
            interstitialAd.show(activity);
        } else if (type.equals("rewarded_video")) {
            Log.v("Admob rewarded_video show");
            Log.v(LOG_TAG_NAME, "rewardedAd Show Ad");
            // onRewardedAdClosed(true) comes only when a reward is earned. onAdClosed still
            // follows from the full-screen callback on dismissal, so one rewarded show can produce
            // both calls.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.v(LOG_TAG_NAME, "User earned reward.");
                    if (adCallback != null) {
                        adCallback.onRewardedAdClosed(true);
                    }
                }
            });
        } else if (type.equals("rewarded_interstitial")) {
            Log.v("Admob rewarded_interstitial show");
            Log.v(LOG_TAG_NAME, "rewarded_interstitial Show Ad");
            // Reports the reward the same way as the rewarded video.
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.v(LOG_TAG_NAME, "User earned reward.");
                    if (adCallback != null) {
                        adCallback.onRewardedAdClosed(true);
                    }
                }
            });
        } else if (type.equals("banner")) {
            // Each call builds, loads and attaches a new AdView in place of the one shown before,
            // which is removed and destroyed.
            try {
                if (bannerView != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    // destroy releases the old banner once it has been taken off the window.
                    bannerView.destroy();
                }
                int identifier = activity.getResources().getIdentifier("admob_banner_unit_id", "string", activity.getPackageName());
                String key = activity.getResources().getString(identifier);

                AdView adView = new AdView(activity);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(key);
                AdRequest adRequest = new AdRequest.Builder().build();
                // loadAd runs asynchronously; the view is attached at once, before its ad has
                // loaded.
                adView.loadAd(adRequest);

                // Adding the view to the window's decor view lays the banner over the activity's
                // content rather than inside its layout.
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Places the banner at the bottom of the decor view's frame, centered
                // horizontally.
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                decorView.addView(adView, params);
                // Stored only after the banner is attached, so the next banner show can remove it
                // from its parent.
                bannerView = adView;

                // Reports revenue for each paid event of this banner, with the same
                // micros-to-units conversion as the full-screen formats.
                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Bundle facebookRevenueBundle = new Bundle();
                        facebookRevenueBundle.putString("fb_currency", adValue.getCurrencyCode());
                        facebookRevenueBundle.putDouble("_valueToSum", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                        FacebookController.logEvent("ads_revenue", facebookRevenueBundle);
                        FacebookController.logEvent("app_revenue", facebookRevenueBundle);

                        Bundle adImpressionLoggingBundle = new Bundle();
                        adImpressionLoggingBundle.putString("fb_currency", adValue.getCurrencyCode());
                        adImpressionLoggingBundle.putDouble("_valueToSum", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                        FacebookController.logEvent("AdImpression", adImpressionLoggingBundle);

                        Map<String, String> additionalParams = new HashMap<>();
                        // Banners are tagged with their ad unit ID from the resource lookup rather
                        // than with currentPlacementName, and they log no placement-specific
                        // Firebase event.
                        additionalParams.put("ad_unit", key);
                        additionalParams.put("ad_type", "Banner");
                        AppsFlyerAdRevenue.logAdRevenue("Admob", MediationNetwork.googleadmob, Currency.getInstance(adValue.getCurrencyCode()), adValue.getValueMicros() * 1.0 / Math.pow(10, 6), additionalParams);

                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putString("ad_platform", "Admob");
                        firebaseBundle.putString("source", "Admob");
                        firebaseBundle.putString("ad_format", "Banner");
                        firebaseBundle.putString("ad_unit_name", key);
                        firebaseBundle.putString("currency", adValue.getCurrencyCode());
                        firebaseBundle.putDouble("value", adValue.getValueMicros() * 1.0 / Math.pow(10, 6));
                        FirebaseController.logEvent("ca_ad_impression", firebaseBundle);


                    }
                });
            } catch (Exception e) {
                // A failure in the resource lookup or the window is logged, and showAd still
                // returns true.
                Log.v(e.getLocalizedMessage());
            }
        }

        // Reached for all four known types once hasAd has passed; the show itself finishes later
        // through the callbacks.
        return true;
    }

}
