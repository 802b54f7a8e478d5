/*
 * Drives AdvertisingProxy with the JSON config Unity would send and checks what it reports back,
 * read from the log tag Unity as "AdvertisingProxy.Method: payload". AppLovinSdk.Host and
 * DTBAdRequest decide which units fill and which Amazon bids answer, and they are reset along with
 * the loading queue before each test because all three are static. Work runs on Robolectric's main
 * looper, so idle and idleFor move time and decide when loads, retries and banner refreshes
 * happen. unity() never clears the log, so counts build up across a test.
 */
package com.meldaro.sdk.ads.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.meldaro.sdk.ads.max.AppLovinMaxSDK;
import com.meldaro.sdk.ads.max.BaseAdsController;
import com.meldaro.sdk.ads.max.MaxAdsCallbackReceiver;
import com.meldaro.sdk.framework.GameActivity;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.unity3d.ads.metadata.MetaData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingProxyTest {
    private GameActivity game;
    private AdvertisingProxy proxy;

    @Before
    public void setUp() {
        AppLovinSdk.Host.reset();
        DTBAdRequest.reset();
        // Nulling the shared instance gives each test a fresh taskQueue and runningCount.
        AdLoadingQueue.instance = null;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        proxy = new AdvertisingProxy();
    }

    /**
     * Builds the init JSON. extra is spliced in just before the closing brace, so it must begin
     * with a comma, as ",\"EnableGM\":true" does.
     */
    private static String config(String amazonRewardId, String sdkKey, String extra) {
        return "{\"Amazon_RewardUnitID\":\"" + amazonRewardId + "\",\"Amazon_InterstitialID\":\"\",\"Amazon_BannerID\":\"\","
                + "\"BannerID\":\"banner\",\"Amazon_AppID\":\"amz-app\",\"USER_ID\":\"user-7\",\"SdkKey\":\"" + sdkKey + "\"" + extra + "}";
    }

    /**
     * The idle lets initialization finish, so OnInitialized is sent before the test goes on.
     */
    private void start(String config) {
        proxy.initialize(config, "AppLovinMax");
        idle();
    }

    /**
     * Network, revenue, creative id, precision and waterfall; the close payload reports these as
     * Mediation, Value, AdCreativeId and Precision.
     */
    private static MaxAd ad(String network, double revenue) {
        return new MaxAd(network, revenue, "cr-" + network, "exact", "wf-A");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Messages Unity received, as "AdvertisingProxy.Method: payload". */
    public static List<String> unity(String method) {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("AdvertisingProxy." + method + ":")).collect(Collectors.toList());
    }

    /**
     * Parses the payload after the first ": " of the newest message for method; it throws if there
     * is none.
     */
    public static JSONObject last(String method) throws Exception {
        List<String> messages = unity(method);
        String msg = messages.get(messages.size() - 1);
        return new JSONObject(msg.substring(msg.indexOf(": ") + 2));
    }

    /**
     * Matches on the JSON text "AdUnitId":"unitId", so it counts only payloads that carry that
     * unit.
     */
    private static long count(String method, String unitId) {
        return unity(method).stream().filter(msg -> msg.contains("\"AdUnitId\":\"" + unitId + "\"")).count();
    }

    /**
     * The assertions read settings through this instance, and it reflects what the proxy
     * configured even though null is passed.
     */
    private static AppLovinSdk sdk() {
        return AppLovinSdk.getInstance(null);
    }

    @Test
    public void initializeSetsConsentAndSettingsThenReachesUnityAndLoadsTheBanner() {
        // The country is set before init; getCountryCode returns it once initialization has
        // completed.
        AppLovinSdk.Host.countryCode = "DE";
        AppLovinSdk.Host.serve("banner", ad("admob", 0.002));
        // Consent, partner settings, the Amazon app key, the user id and the SDK key are all
        // applied inside initialize, before any idle, but OnInitialized reaches Unity only after
        // idle.
        proxy.initialize(config("", "key", ""), "AppLovinMax");

        assertTrue(AppLovinPrivacySettings.hasUserConsent);
        assertTrue(InneractiveAdManager.gdprConsent);
        assertEquals("1", InMobiSdk.gdprConsent.optString("gdpr"));
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
        // The store URL is the Play Store details link built from the app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + game.getPackageName(),
                OpenWrapSDK.applicationInfo.storeURL.toString());
        assertEquals("amz-app", AdRegistration.appKey);
        assertEquals("user-7", sdk().getSettings().userIdentifier);
        assertFalse(sdk().getSettings().verboseLogging);
        assertEquals("key", sdk().initializationConfiguration.sdkKey);
        assertEquals("max", sdk().initializationConfiguration.mediationProvider);
        assertTrue(unity("OnInitialized").isEmpty());

        idle();
        assertEquals(List.of("AdvertisingProxy.OnInitialized: "), unity("OnInitialized"));
        assertEquals("DE", proxy.getCountryCode());
        // The banner load comes 2000 ms after the idle that finished initialization: nothing at
        // 1999 ms, then one OnBannerLoaded at 2000 ms.
        idleFor(1999);
        assertTrue(unity("OnBannerLoaded").isEmpty());
        idleFor(1);
        assertEquals(1, unity("OnBannerLoaded").size());

        // With this string stored under the IAB TCF preference key IABTCF_TCString, a fresh
        // initialize turns consent off for AppLovin, Fyber, InMobi and Unity and hands the string
        // itself to Fyber.
        String storageRefused = "CP97zwAP97zwAAHABAENAyEAAEAAAAAAACiQF5wAQF5gAAAA";
        PreferenceManager.getDefaultSharedPreferences(game).edit().putString("IABTCF_TCString", storageRefused).commit();
        new AdvertisingProxy().initialize(config("", "key", ""), "AppLovinMax");
        assertFalse(AppLovinPrivacySettings.hasUserConsent || InneractiveAdManager.gdprConsent);
        assertEquals(storageRefused, InneractiveAdManager.gdprConsentString);
        assertFalse(InMobiSdk.gdprConsent.optBoolean("gdpr_consent_available"));
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
    }

    @Test
    public void missingKeyStopsSetupEmptySdkKeySkipsOnlyMaxAndOtherBackendsDoNothing() {
        // Without USER_ID, setup stops early: no user id is set and no initialization
        // configuration is made.
        start(config("", "key", "").replace(",\"USER_ID\":\"user-7\"", ""));
        assertNull(sdk().getSettings().userIdentifier);
        assertNull(sdk().initializationConfiguration);

        // An empty SdkKey still sets the user id but skips MAX initialization, so OnInitialized
        // has not come even after 5 s.
        new AdvertisingProxy().initialize(config("", "", ""), "AppLovinMax");
        idleFor(5000);
        assertEquals("user-7", sdk().getSettings().userIdentifier);
        assertNull(sdk().initializationConfiguration);
        assertTrue(unity("OnInitialized").isEmpty());

        AdvertisingProxy unrouted = new AdvertisingProxy();
        // With Amazon_RewardUnitID removed, the set and show calls are made but every ready check
        // stays false.
        unrouted.initialize(config("", "key", "").replace("\"Amazon_RewardUnitID\":\"\",", ""), "AppLovinMax");
        unrouted.setRewardUnitIds("a");
        unrouted.setInterstitialUnitIds("a");
        unrouted.setNativeUnitIds("a");
        unrouted.showRewardAds("p", 0);
        unrouted.showInterstitialAds("p", 0);
        unrouted.showNativeAd("p");
        assertFalse(unrouted.isReadyRewardAd(0) || unrouted.isReadyInterstitial(0) || unrouted.isReadyNativeAd());

        AdvertisingProxy other = new AdvertisingProxy();
        // With any backend other than AppLovinMax, every ready check is false and the country code
        // is empty, and nothing in this whole test reaches Unity.
        other.initialize(config("", "key", ""), "IronSource");
        other.setRewardUnitIds("a");
        other.showRewardAds("p", 0);
        other.showInterstitialAds("p", 0);
        other.showBanner();
        assertFalse(other.isReadyRewardAd(0));
        assertFalse(other.isReadyInterstitial(0));
        assertFalse(other.isReadyNativeAd());
        assertEquals("", other.getCountryCode());
        idle();
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }

    @Test
    public void rewardedAdsLoadAndShowTheBestUnitWithItsDataAndReward() throws Exception {
        AppLovinSdk.Host.countryCode = "FR";
        MaxAd best = ad("unity", 0.03);
        best.click = true;
        AppLovinSdk.Host.serve("a", ad("vungle", 0.01));
        AppLovinSdk.Host.serve("b", best);
        start(config("", "key", ""));
        proxy.setExternalData(new JSONObject("{\"Level\":5}"));
        // Units are separated by commas. The :1 on b shows up as disable_auto_retries "true" on b
        // only, each unit gets the gpid reward/ followed by its unit id, and both units are
        // requested at once.
        proxy.setRewardUnitIds("a,b:1");
        assertEquals("true", MaxRewardedAd.getInstance("b").localExtraParameters.get("disable_auto_retries"));
        assertNull(MaxRewardedAd.getInstance("a").localExtraParameters.get("disable_auto_retries"));
        assertEquals("reward/a", MaxRewardedAd.getInstance("a").localExtraParameters.get("gpid"));
        assertEquals(2, unity("OnRewardAdAdsRequest").size());

        idle();
        assertEquals(2, unity("OnRewardAdLoaded").size());
        assertTrue(proxy.isReadyRewardAd(0));
        // The show picks b, which has the higher revenue (0.03 against 0.01). Serving null for b
        // makes the reload after the show, b's second request, come back empty.
        proxy.showRewardAds("shop", 0);
        AppLovinSdk.Host.serve("b", null);
        idle();
        assertEquals(1, unity("OnRewardAdShow").size());
        assertEquals(1, unity("OnRewardAdImpression").size());
        JSONObject close = last("OnRewardAdClose");
        assertEquals("Rewarded", close.getString("AdsType"));
        assertEquals("unity", close.getString("Mediation"));
        assertEquals("cr-unity", close.getString("AdCreativeId"));
        assertEquals("b", close.getString("AdUnitId"));
        assertEquals(0.03, close.getDouble("Value"), 0);
        assertEquals("exact", close.getString("Precision"));
        assertEquals("shop", close.getString("Placement"));
        assertEquals("USD", close.getString("CurrencyCode"));
        // PlayMode 1 marks this successful show. Level comes from setExternalData, and
        // MaxCountryCode from the SDK's country.
        assertEquals(AD_TYPE.Rewarded.ordinal(), close.getInt("PlayAdType"));
        assertEquals(1, close.getInt("PlayMode"));
        assertEquals(0, close.getInt("GroupIndex"));
        assertEquals(5, close.getInt("Level"));
        assertEquals("FR", close.getString("MaxCountryCode"));
        assertEquals("succ", close.getString("Status"));
        assertTrue(close.getBoolean("HasClick"));
        assertEquals(2, count("OnRewardAdAdsRequest", "b"));

        // fill returns a's loaded ad so its behaviour can be changed; a display error makes the
        // close report fail with PlayMode 3, and no OnRewardAdShow is sent.
        AppLovinSdk.Host.fill("a").displayError = "broken";
        proxy.showRewardAds("shop", 0);
        idle();
        close = last("OnRewardAdClose");
        assertEquals("a", close.getString("AdUnitId"));
        assertEquals(3, close.getInt("PlayMode"));
        assertEquals("fail", close.getString("Status"));
        assertFalse(close.getBoolean("HasClick"));
        assertEquals(1, unity("OnRewardAdShow").size());

        // When the ad closes before the reward, the show is still reported, but the close status
        // is fail and the click still counts.
        MaxAd left = AppLovinSdk.Host.fill("a");
        left.displayError = null;
        left.closedBeforeReward = true;
        left.click = true;
        assertTrue(proxy.isReadyRewardAd(0));
        proxy.showRewardAds("shop", 0);
        idle();
        close = last("OnRewardAdClose");
        assertEquals(2, unity("OnRewardAdShow").size());
        assertEquals("a", close.getString("AdUnitId"));
        assertEquals("fail", close.getString("Status"));
        assertTrue(close.getBoolean("HasClick"));
    }

    @Test
    public void rewardSlotTakesARicherInterstitialOnlyWhenTheMixIsOn() throws Exception {
        // Only the interstitial unit fills, so the reward slot is not ready until initAdsBidding
        // turns on IsRewardEnableInterstitial.
        AppLovinSdk.Host.serve("i", ad("mintegral", 0.05));
        start(config("", "key", ""));
        proxy.setInterstitialUnitIds("i");
        proxy.setRewardUnitIds("r");
        idle();
        assertFalse(proxy.isReadyRewardAd(0));

        proxy.initAdsBidding("{\"IsRewardEnableInterstitial\":true,\"NativeMaxCountdown\":3}");
        assertTrue(proxy.isReadyRewardAd(0));
        // r failed its first load and fills on the retry 2000 ms later. The 0.05 interstitial
        // still wins the reward show: it closes through OnInterstitialAdClose with PlayAdType
        // Rewarded, and no OnRewardAdShow is sent.
        AppLovinSdk.Host.serve("r", ad("ironsource", 0.01));
        idleFor(2000);
        assertEquals(1, unity("OnRewardAdLoaded").size());
        proxy.showRewardAds("mix", 0);
        idle();
        JSONObject close = last("OnInterstitialAdClose");
        assertEquals("i", close.getString("AdUnitId"));
        assertEquals(AD_TYPE.Rewarded.ordinal(), close.getInt("PlayAdType"));
        assertEquals(1, close.getInt("PlayMode"));
        assertTrue(unity("OnRewardAdShow").isEmpty());
    }

    @Test
    public void interstitialsShowAndASecondShowFromUnitysThreadGetsAFailedCloseAndLoadsAgain() throws Exception {
        assertFalse(proxy.isReadyInterstitial(0));
        AppLovinSdk.Host.serve("i1", ad("applovin", 0.02));
        start(config("", "key", ""));
        // Showing with no interstitial unit set sends OnInterstitialAdClose with an empty payload.
        proxy.showInterstitialAds("menu", 0);
        idle();
        assertEquals(List.of("AdvertisingProxy.OnInterstitialAdClose: "), unity("OnInterstitialAdClose"));

        proxy.setInterstitialUnitIds("i1");
        idle();
        assertEquals(1, unity("OnInterstitialAdLoaded").size());
        assertTrue(proxy.isReadyInterstitial(0));
        // Both shows run on another thread before the main looper does. The second finds the ad
        // taken and fails at once, so its fail close comes before the first show's succ close; i1
        // is then requested again and loads.
        Thread unityThread = new Thread(() -> {
            proxy.showInterstitialAds("menu", 0);
            proxy.showInterstitialAds("menu", 0);
        });
        unityThread.start();
        unityThread.join();
        idle();
        List<String> closes = unity("OnInterstitialAdClose");
        assertEquals(3, closes.size());
        assertTrue(closes.get(1).contains("\"Status\":\"fail\""));
        assertTrue(closes.get(2).contains("\"Status\":\"succ\""));
        assertEquals(1, unity("OnInterstitialAdShow").size());
        assertEquals(1, unity("OnInterstitialAdImpression").size());
        assertEquals(2, count("OnInterstitialAdsRequest", "i1"));
        assertEquals(2, unity("OnInterstitialAdLoaded").size());
    }

    @Test
    public void loadsQueueTwoAtATimeAndFailedLoadsRetryWithGrowingDelays() throws Exception {
        start(config("", "key", ""));
        // The repeated call with the same ids adds no requests. Two loads run at once while z
        // waits in taskQueue; nothing is served, so all three fail and runningCount is back to 0.
        proxy.setRewardUnitIds("x,y,z");
        proxy.setRewardUnitIds("x,y,z");
        assertEquals(2, unity("OnRewardAdAdsRequest").size());
        assertEquals(1, AdLoadingQueue.getInstance().taskQueue.size());
        idle();
        assertEquals(3, unity("OnRewardAdLoadFailed").size());
        assertEquals(0, AdLoadingQueue.getInstance().runningCount.get());

        // z retries after waits of 2, 4, 8, 16, 32, 64 and again 64 s. Each wait is checked 1 ms
        // short and then exactly, so the third request comes 4000 ms after the second.
        long requests = 1;
        for (long seconds : new long[]{2, 4, 8, 16, 32, 64, 64}) {
            idleFor(seconds * 1000 - 1);
            assertEquals(requests, count("OnRewardAdAdsRequest", "z"));
            idleFor(1);
            assertEquals(++requests, count("OnRewardAdAdsRequest", "z"));
        }

        // A fill with no network name reports Mediation as "default".
        AppLovinSdk.Host.serve("z", new MaxAd(null, 0.01, "cr-z", "exact", null));
        idleFor(64000);
        assertEquals("default", last("OnRewardAdLoaded").getString("Mediation"));
    }

    @Test
    public void aRequestThatThrowsIsAFailedLoadThatFreesItsSlotAndRetries() {
        List<String> heard = new ArrayList<>();
        // The listener and controller are built here so that loadPlatformAd can throw.
        BaseAdsEvent events = new BaseAdsEvent() {
            @Override
            public void onAdsRequest(String item) {
                heard.add("request");
            }

            @Override
            public void onAdLoadFailed(String item) {
                heard.add(item);
            }
        };
        BaseAdsController broken = new BaseAdsController(0, AD_TYPE.Rewarded, game,
                new MaxAdsCallbackReceiver(events, new AppLovinMaxSDK()), null) {
            @Override public void loadPlatformAd() { throw new IllegalStateException("SDK gone"); }
            @Override public void setExtraParameter(String key, String value) {}
            @Override public void setLocalExtraParameter(String key, Object value) {}
            @Override public void createPlatformAd() {}
            @Override public void showPlatformAd() {}
            @Override public boolean isReadyPlatformAd() { return false; }
            @Override public void hidePlatformAd() {}
            @Override public void destroyPlatformAd() {}
        };
        // LoadAd catches the throw: one request, then one failure carrying the exception message,
        // and the loading slot is freed. 2000 ms later the retry adds another request and another
        // failure.
        broken.LoadAd();
        assertEquals(2, heard.size());
        assertTrue(heard.get(1).contains("\"Error\":\"Request ad failed: SDK gone\""));
        assertEquals(0, AdLoadingQueue.getInstance().runningCount.get());
        idleFor(2000);
        assertEquals(4, heard.size());
    }

    @Test
    public void aUnitAsksForTheAmazonBidOnceBeforeItsFirstLoad() {
        DTBAdResponse bid = new DTBAdResponse();
        // The Amazon bid is fetched before the unit's first request, so no request is reported
        // until idle; the response then sits under amazon_ad_response in local extra parameters.
        DTBAdRequest.answer("amz-r", bid);
        AppLovinSdk.Host.serve("r", ad("applovin", 0.02));
        start(config("amz-r", "key", ""));
        proxy.setRewardUnitIds("r");
        assertTrue(unity("OnRewardAdAdsRequest").isEmpty());
        idle();
        assertSame(bid, MaxRewardedAd.getInstance("r").localExtraParameters.get("amazon_ad_response"));
        assertEquals(1, unity("OnRewardAdLoaded").size());

        // Added after the first bid has been handled, r2 reports its request without any idle.
        proxy.setRewardUnitIds("r,r2");
        assertEquals(1, count("OnRewardAdAdsRequest", "r2"));

        AdvertisingProxy unanswered = new AdvertisingProxy();
        unanswered.initialize(config("amz-none", "key", ""), "AppLovinMax");
        unanswered.setRewardUnitIds("r3");
        idle();
        // When no bid is answered for amz-none, the unit gets an AdError under amazon_ad_error.
        assertTrue(MaxRewardedAd.getInstance("r3").localExtraParameters.get("amazon_ad_error") instanceof AdError);
    }

    @Test
    public void bannerReportsLoadsAndClicksAndImpressionsOnlyWhileShown() {
        AppLovinSdk.Host.serve("banner", ad("admob", 0.002));
        start(config("", "key", ""));
        // The banner is added as the last child of the content view and loads while GONE, with no
        // impression.
        proxy.loadBanner();
        idle();
        assertEquals(1, unity("OnBannerLoaded").size());
        ViewGroup content = game.findViewById(android.R.id.content);
        MaxAdView banner = (MaxAdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(unity("OnBannerImpression").isEmpty());

        // After one refresh period while shown, the banner reloads and counts an impression. Once
        // it is hidden, refreshes still load but add no impressions.
        proxy.showBanner();
        idleFor(MaxAdView.REFRESH_MILLIS);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(2, unity("OnBannerLoaded").size());
        assertEquals(1, unity("OnBannerImpression").size());
        banner.performClick();
        idle();
        assertEquals(1, unity("OnBannerClicked").size());

        proxy.hideBanner();
        idleFor(MaxAdView.REFRESH_MILLIS);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(3, unity("OnBannerLoaded").size());
        assertEquals(1, unity("OnBannerImpression").size());
    }

    @Test
    public void debuggersNeedEnableGmAndLogEventHandsInMobiSignalsOn() throws Exception {
        start(config("", "key", ""));
        // Without EnableGM both debugger calls are ignored. With it, verbose logging and the
        // creative debugger are on and both debuggers open.
        proxy.showMediationDebugger();
        proxy.showCreativeDebugger();
        assertFalse(sdk().mediationDebuggerShown || sdk().creativeDebuggerShown);

        AdvertisingProxy gm = new AdvertisingProxy();
        gm.initialize(config("", "key", ",\"EnableGM\":true"), "AppLovinMax");
        assertTrue(sdk().getSettings().verboseLogging && sdk().getSettings().creativeDebuggerEnabled);
        gm.showMediationDebugger();
        gm.showCreativeDebugger();
        assertTrue(sdk().mediationDebuggerShown && sdk().creativeDebuggerShown);

        // logEvent with InMobiPublisherSignals passes the JSON to InMobi as a signals map; any
        // other event name leaves that same map object in place.
        gm.logEvent("InMobiPublisherSignals", new JSONObject("{\"age\":30}"));
        Map<String, Object> signals = InMobiSdk.PublisherSignals.INSTANCE.signals;
        assertEquals(Map.of("age", 30), signals);
        gm.logEvent("Other", new JSONObject("{\"x\":1}"));
        assertSame(signals, InMobiSdk.PublisherSignals.INSTANCE.signals);
    }
}
