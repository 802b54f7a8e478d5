/*
 * Verifies that an ad impression sent to Unity through the game activity also becomes a revenue
 * record for AppsFlyer, Firebase Analytics and ThinkingData. setUp starts each vendor's ad revenue
 * module, then clears the log so only impression traffic is counted. Each test pushes impression
 * payloads through sendToUnity and counts log lines per vendor tag. A payload that lacks a key a
 * vendor reads is expected to be skipped by that vendor, while the message to Unity still goes
 * out.
 */
package com.meldaro.sdk.appsflyer.adrevenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meldaro.sdk.firebase.FIRAdRevenueSDK;
import com.meldaro.sdk.firebase.FirebaseSDK;
import com.meldaro.sdk.framework.GameActivity;
import com.meldaro.sdk.thinkingAnalytics.ThinkingAdRevenue;
import com.meldaro.sdk.thinkingAnalytics.ThinkingAnalyticsSDK;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdRevenueForwardingTest {
    /**
     * The four Unity methods whose payloads are expected to count as impressions; the first test
     * sends one payload to each.
     */
    private static final String[] IMPRESSIONS = {"OnRewardAdImpression", "OnInterstitialAdImpression",
            "OnBannerImpression", "OnNativeAdImpression"};
    private GameActivity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AFAdRevenueSDK.start(game.getApplication(), MediationNetwork.applovinmax.ordinal());
        // AppsFlyer ad revenue is started twice with different networks. The revenue line checked
        // later names applovinmax, so the network from the first call is the one expected to take
        // effect.
        AFAdRevenueSDK.start(game.getApplication(), MediationNetwork.tradplus.ordinal());
        FirebaseSDK.getInstance().initialize();
        FIRAdRevenueSDK.getInstance().initialize("AppLovin");
        ThinkingAnalyticsSDK.getInstance().initialize("app-ads", "https://receiver.example");
        ThinkingAdRevenue.getInstance().initialize("max");
        // Clearing here drops the lines the initialize calls wrote, so the counts below cover
        // impressions only.
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        // GameActivity keeps a static instance; nulling it by reflection keeps the next test from
        // seeing this test's activity.
        Field instance = GameActivity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    // The payload MaxAdsCallbackReceiver builds for an impression.
    private static JSONObject impression(String adsType) throws Exception {
        // The fields can be traced into each vendor's output. AdCreativeId becomes AppsFlyer's
        // AdUnit and ad_unit and Firebase's ad_unit_name. AdUnitId shows up only in the
        // ThinkingData postback, as ad_unit_id.
        return new JSONObject().put("AdsType", adsType).put("Mediation", "Google AdMob")
                .put("AdCreativeId", "creative-4").put("AdUnitId", "unit-7").put("Value", 0.0025)
                .put("Precision", "exact").put("Placement", "shop").put("CurrencyCode", "USD")
                .put("PlayAdType", 0).put("PlayMode", 1).put("GroupIndex", 0).put("MaxCountryCode", "DE");
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void eachImpressionIsForwardedToTheThreeVendors() throws Exception {
        for (String method : IMPRESSIONS) {
            game.sendToUnity("AdvertisingProxy", method, impression("Rewarded").toString());
        }

        List<String> appsFlyer = logs(AppsFlyerLib.TAG);
        // One AppsFlyer line per impression; only the first is inspected, because all four send
        // the same payload.
        assertEquals(4, appsFlyer.size());
        String revenue = appsFlyer.get(0);
        // The revenue line carries the mediation source, the network chosen in setUp, the currency
        // and the value, followed by a map of extras that repeats payload keys under several
        // names.
        assertTrue(revenue, revenue.startsWith("logAdRevenue Google AdMob applovinmax USD 0.0025 {"));
        for (String extra : new String[] {"AdsType=Rewarded", "Mediation=Google AdMob", "AdUnit=creative-4",
                "Value=0.0025", "Precision=exact", "Placement=shop", "CurrencyCode=USD", "ad_unit=creative-4",
                "ad_type=Rewarded", "placement=shop"}) {
            assertTrue(extra, revenue.contains(extra));
        }

        // Firebase gets two events per impression with identical typed parameters, so four
        // impressions give eight lines. Entries 6 and 7 are the pair for the last impression.
        String params = " ad_format=Rewarded:String ad_platform=AppLovin:String ad_source=Google AdMob:String"
                + " ad_unit_name=creative-4:String currency=USD:String precision=exact:String value=0.0025:Double";
        List<String> firebase = logs(FirebaseAnalytics.TAG);
        assertEquals(8, firebase.size());
        assertEquals("logEvent ad_impression" + params, firebase.get(6));
        assertEquals("logEvent ad_impression_revenue" + params, firebase.get(7));

        List<String> thinking = logs(cn.thinkingdata.android.ThinkingAnalyticsSDK.TAG);
        assertEquals(4, thinking.size());
        // ThinkingData logs one postback per impression; the fourth is parsed as JSON from the
        // text after the prefix.
        String prefix = "app-ads track max_sdk_postbacks ";
        assertTrue(thinking.get(3), thinking.get(3).startsWith(prefix));
        JSONObject postback = new JSONObject(thinking.get(3).substring(prefix.length()));
        assertEquals("unit-7", postback.getString("ad_unit_id"));
        assertEquals("Rewarded", postback.getString("ad_format"));
        // In the postback, AdsType holds the payload's Placement value ("shop"), while ad_format
        // holds the ad type.
        assertEquals("shop", postback.getString("AdsType"));
        assertEquals("DE", postback.getString("max_country_code"));
        assertEquals(0.0025, postback.getDouble("value"), 0);

        List<String> unity = logs(UnityPlayer.TAG);
        // Unity receives every message in send order, so the fourth one is the native impression.
        assertEquals(4, unity.size());
        assertTrue(unity.get(3), unity.get(3).startsWith("AdvertisingProxy.OnNativeAdImpression: {"));
    }

    @Test
    public void anImpressionMissingAKeyIsDroppedByTheVendorThatReadsIt() throws Exception {
        // Without MaxCountryCode only ThinkingData drops the impression; AppsFlyer still logs its
        // one line and Firebase its usual two.
        JSONObject noCountry = impression("Banner");
        noCountry.remove("MaxCountryCode");
        game.sendToUnity("AdvertisingProxy", "OnBannerImpression", noCountry.toString());
        assertEquals(1, logs(AppsFlyerLib.TAG).size());
        assertEquals(2, logs(FirebaseAnalytics.TAG).size());
        assertEquals(0, logs(cn.thinkingdata.android.ThinkingAnalyticsSDK.TAG).size());

        // Without Precision all three vendors drop the impression, yet the message to Unity is
        // still delivered.
        JSONObject noPrecision = impression("Native");
        noPrecision.remove("Precision");
        // The log is cleared between the two cases, so these counts refer to the second send only.
        ShadowLog.clear();
        game.sendToUnity("AdvertisingProxy", "OnNativeAdImpression", noPrecision.toString());
        assertEquals(0, logs(AppsFlyerLib.TAG).size());
        assertEquals(0, logs(FirebaseAnalytics.TAG).size());
        assertEquals(0, logs(cn.thinkingdata.android.ThinkingAnalyticsSDK.TAG).size());
        assertEquals(1, logs(UnityPlayer.TAG).size());
    }
}
