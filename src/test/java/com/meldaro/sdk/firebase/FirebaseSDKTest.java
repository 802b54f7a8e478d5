/*
 * Checks that the Firebase wrapper passes events, user properties and flags to Firebase with each
 * JSON value kept as its type. It also checks that consent is set from the TC string stored in
 * default preferences. Each logs() call returns the lines under the Firebase Analytics tag and
 * then clears the log, so each assertion sees only calls made since the previous one.
 */
package com.meldaro.sdk.firebase;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseSDKTest {
    private static final String GRANTED = "setConsent {ANALYTICS_STORAGE=GRANTED, AD_STORAGE=GRANTED, "
            + "AD_USER_DATA=GRANTED, AD_PERSONALIZATION=GRANTED}";
    /**
     * The same consent call with every status flipped to DENIED.
     */
    private static final String DENIED = GRANTED.replace("GRANTED", "DENIED");
    // TC strings with purpose 1 and vendor 755, purpose 2 and vendor 755, purpose 1 and vendor 754.
    private static final String P1_V755 = "CP97zwAP97zwAAHABAENAyEAAIAAAAAAACiQF5wAQF5gAAAA";
    private static final String P2_V755 = "CP97zwAP97zwAAHABAENAyEAAEAAAAAAACiQF5wAQF5gAAAA";
    private static final String P1_V754 = "CP97zwAP97zwAAHABAENAyEAAIAAAAAAACiQF5QAQF5AAAAA";

    private static List<String> logs() {
        List<String> messages = ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).stream().map(l -> l.msg)
                .collect(Collectors.toList());
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void callsReachFirebaseWithTheirValueTypes() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        FirebaseSDK sdk = FirebaseSDK.getInstance();
        sdk.initialize();
        sdk.logEvent("level_end", new JSONObject(
                "{\"d\":1.5,\"i\":3,\"l\":10000000000,\"b\":true,\"s\":\"x\",\"o\":{\"k\":1}}"));
        // A null parameter object is expected to write no log line at all.
        sdk.logEvent("broken", null);
        sdk.setUserProperty("vip", "1");
        sdk.setAnalyticsCollectionEnabled(false);
        sdk.logCrash("scene", "shop");

        // initialize itself logs that crash collection is enabled, so that line comes first.
        // Parameters appear in key order, not insertion order, and the nested object is passed as
        // a String.
        assertEquals(Arrays.asList(
                "setCrashlyticsCollectionEnabled true",
                "logEvent level_end b=true:Boolean d=1.5:Double i=3:Integer l=10000000000:Long o={\"k\":1}:String s=x:String",
                "setUserProperty vip=1",
                "setAnalyticsCollectionEnabled false",
                "setCustomKey scene=shop"), logs());
    }

    @Test
    public void consentFollowsPurposeOneAndVendor755() {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        FirebaseSDK sdk = FirebaseSDK.getInstance();
        sdk.initialize();
        // Discards the lines initialize wrote.
        logs();

        String[] strings = {P1_V755, P2_V755, P1_V754};
        String[] expected = {GRANTED, DENIED, DENIED};
        // Each string is stored under IABTCF_TCString, and monitorConsentString is then expected
        // to log exactly one setConsent call: granted for the first string, denied for the other
        // two.
        for (int i = 0; i < strings.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(game).edit().putString("IABTCF_TCString", strings[i]).commit();
            sdk.monitorConsentString();
            assertEquals(Collections.singletonList(expected[i]), logs());
        }
        PreferenceManager.getDefaultSharedPreferences(game).edit().remove("IABTCF_TCString").commit();
        // With the key removed, no consent call is made at all, rather than a denied one.
        sdk.monitorConsentString();
        assertEquals(Collections.emptyList(), logs());
    }
}
