/*
 * Makes the consent form fail, then checks that a second later no interstitial is available and
 * the AppLovin, Vungle and MBridge consent fields are all still unset.
 */
package com.garlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.ump.UserMessagingPlatform;
import com.mbridge.msdk.MBridgeSDK;
import com.vungle.ads.VunglePrivacySettings;

import org.junit.Test;

/** Consent is required and its form fails: no ad is requested and no network hears of consent. */
public class ConsentFormFailureTest extends GameTest {

    @Test
    public void aFailedConsentFormStartsNoAdsAndClaimsNoConsent() {
        // Set before start so that the form shown during init is the one that fails.
        UserMessagingPlatform.failNextForm();
        start(INIT);
        // Gives any ad start a full second of looper time to show itself.
        step(1000);
        assertEquals("false", lua("return tostring(sdk.hasInterstitialAds('menu'))"));
        // null means the field was never set, unlike the false seen when consent is handled and
        // not given.
        assertNull(AppLovinPrivacySettings.hasUserConsent);
        assertNull(VunglePrivacySettings.gdprStatus);
        assertNull(VunglePrivacySettings.ccpaStatus);
        assertNull(MBridgeSDK.consentStatus);
    }
}
