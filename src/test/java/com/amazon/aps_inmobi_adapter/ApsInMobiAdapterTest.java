/*
 * Robolectric tests for the APS InMobi adapter: each test resets the adapter's static availability
 * flags and bidder params and installs InMobi version 10.9.0, then drives initialize, signal, load
 * and show calls and compares the ordered strings recorded by listeners. Work posted to the main
 * looper only runs when idle() drains it, so tests call it between steps, and async signal work is
 * awaited through ApsAsyncUtil. One test loads the adapter through a class loader that hides
 * InMobiSdk to check the adapter still constructs.
 */
package com.amazon.aps_inmobi_adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;

import com.amazon.aps.ads.Aps;
import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;
import com.amazon.aps.ads.model.ApsAdFormat;
import com.amazon.aps.bidder.adapter.ApsBidderAdapter.ApsBidderAdapterParam;
import com.amazon.aps.shared.util.APSSharedUtil;
import com.amazon.aps.shared.util.ApsAsyncUtil;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ApsInMobiAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    private final List<String> init = new ArrayList<>();

    @Before
    public void freshSdks() throws Exception {
        // These static fields outlive one adapter instance, so they are reset by reflection before
        // every test.
        for (String flag : new String[]{"isSDKClassAvailable", "isSDKVersionValid"}) {
            ((AtomicBoolean) staticField(flag)).set(false);
        }
        ((ConcurrentHashMap<?, ?>) staticField("bidderParams")).clear();
        InMobiSdk.install("10.9.0");
    }

    @After
    public void resetHost() {
        // Rewards and testing mode are static as well; resetting them keeps one test's setup out
        // of the next.
        InMobiInterstitial.setRewards(null);
        Aps.setTestingMode(false);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void apsInitializesSignalsLoadsAndShowsThenCleansUp() throws Exception {
        Aps.setTestingMode(true);
        ApsInMobiAdapter adapter = initializedAdapter("acc-1");
        // initializedAdapter has already drained the looper, so exactly one SUCCESS callback with
        // a null message is expected.
        assertEquals(Collections.singletonList("SUCCESS null"), init);
        assertEquals("10.9.0", adapter.getBidderSDKVersion());

        // Only bidderName is checked before awaitAsync; the token is read after it.
        assertEquals("InMobi", adapter.getSignal().get("bidderName"));
        awaitAsync();
        Map<String, Object> signal = adapter.getSignal();
        // The token is Base64 with no line wraps; decoded it starts with the account id and a
        // semicolon and contains tp=c_a9.
        String token = new String(Base64.decode((String) signal.get("token"), Base64.NO_WRAP));
        assertTrue(token, token.startsWith("acc-1;") && token.contains("tp=c_a9"));

        ApsAd banner = ad("123", "<div>ad</div>", ApsAdFormat.BANNER);
        adapter.loadAdView(context, banner, events);
        idle();
        InMobiBanner view = (InMobiBanner) banner.getAdView().getViewWeakReference().get();
        ViewGroup.LayoutParams size = view.getLayoutParams();
        // Under xhdpi, density 2, a 320x50 dp banner is laid out at 640x100 px.
        assertEquals(Arrays.asList(640, 100), Arrays.asList(size.width, size.height));

        ApsAd interstitial = ad("456", "<div>ad</div>", ApsAdFormat.INTERSTITIAL);
        adapter.fetchInterstitialAd(context, interstitial, events);
        idle();
        adapter.showInterstitialAd(context, interstitial, events);
        idle();
        // Set before the rewarded load; the expected list then has videoCompleted 789 between
        // impression and closed.
        InMobiInterstitial.setRewards(Collections.singletonMap("coins", 5));
        ApsAd rewarded = ad("789", "<div>video</div>", ApsAdFormat.REWARDED_VIDEO);
        adapter.loadRewardedAd(context, rewarded, events);
        idle();
        adapter.showRewaredAd(context, rewarded, events);
        idle();
        // The banner reports only loaded here, while each fullscreen ad goes loaded, open,
        // impression, then closed.
        assertEquals(Arrays.asList("loaded 123", "loaded 456", "open 456", "impression 456",
                "closed 456", "loaded 789", "open 789", "impression 789", "videoCompleted 789",
                "closed 789"), events.list);

        events.list.clear();
        adapter.loadAdView(context, banner, events);
        adapter.fetchInterstitialAd(context, interstitial, events);
        idle();
        // After cleanUp, showing the interstitial fetched just before records nothing, so only the
        // two loads remain in the list.
        adapter.cleanUp();
        adapter.showInterstitialAd(context, interstitial, events);
        idle();
        assertEquals(Arrays.asList("loaded 123", "loaded 456"), events.list);
    }

    @Test
    public void versionCheckTakesOnlyVersionsAbove10_8() throws Exception {
        // Each version runs on fresh static state: 10.8 and 10.8.0 are rejected, while 10.8.1,
        // 10.9 and 10.10a are accepted.
        for (String version : new String[]{"10.8", "10.8.0", "10.8.1", "10.9", "10.10a"}) {
            freshSdks();
            InMobiSdk.install(version);
            assertEquals(version, !version.startsWith("10.8") || version.equals("10.8.1"),
                    new ApsInMobiAdapter().isInMobiSDKAvailable());
        }
    }

    @Test
    public void appWithoutInMobiClassesConstructsAnUnavailableAdapter() throws Exception {
        // A child loader hides every class whose name starts with InMobiSdk's and defines the
        // adapter-prefixed classes and APSSharedUtil itself, so their references to InMobi resolve
        // through it and fail.
        ClassLoader host = getClass().getClassLoader();
        ClassLoader withoutInMobi = new ClassLoader(host) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith(InMobiSdk.class.getName())) throw new ClassNotFoundException(name);
                // All other classes come from the host loader as usual.
                if (!name.startsWith(ApsInMobiAdapter.class.getName()) && !name.equals(APSSharedUtil.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // Checking findLoadedClass under the per-name lock keeps a class from being
                // defined twice, which defineClass would reject with a LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try (InputStream in = host.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] code = in.readAllBytes();
                        return defineClass(name, code, 0, code.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        // This Class differs from the test's ApsInMobiAdapter, so it is built and queried
        // reflectively; the constructor must not throw without InMobi.
        Object adapter = withoutInMobi.loadClass(ApsInMobiAdapter.class.getName()).getConstructor().newInstance();
        assertEquals(false, adapter.getClass().getMethod("isInMobiSDKAvailable").invoke(adapter));
    }

    @Test
    public void initializeFailsWithoutParamAccountIdOrContext() {
        ApsInMobiAdapter adapter = new ApsInMobiAdapter();
        // Three failures in this order: no param, empty account id, null context; none of them may
        // initialize the InMobi SDK.
        adapter.initialize(context, this::record);
        adapter.setApsBidderAdapterParam(new ApsBidderAdapterParam(""));
        adapter.initialize(context, this::record);
        adapter.setApsBidderAdapterParam(new ApsBidderAdapterParam("acc-1"));
        adapter.initialize(null, this::record);
        idle();
        assertEquals(Arrays.asList("FAILURE Null instance of ApsBidderAdapterParam",
                "FAILURE Null Account Id", "FAILURE Null context"), init);
        assertFalse(InMobiSdk.isSDKInitialized());
    }

    @Test
    public void loadsFailOnBadPlacementMissingCreativeUninitializedSdkOrNoBridgingExtra() throws Exception {
        ApsInMobiAdapter adapter = new ApsInMobiAdapter();
        adapter.loadAdView(context, ad("1", "<div>ad</div>", ApsAdFormat.BANNER), events);
        initializedAdapter("acc-1");
        // Expected outcomes: 1 fails before the SDK is initialized, abc as a bad placement, 2 for
        // lacking adm, and the rewarded ad with no bridging extra is recorded as null; showing the
        // unfetched interstitial 3 records nothing.
        adapter.loadAdView(context, ad("abc", "<div>ad</div>", ApsAdFormat.BANNER), events);
        adapter.fetchInterstitialAd(context, ad("2", null, ApsAdFormat.INTERSTITIAL), events);
        adapter.loadRewardedAd(context, new ApsAd(null, ApsAdFormat.REWARDED_VIDEO), events);
        adapter.showInterstitialAd(context, ad("3", "<div>ad</div>", ApsAdFormat.INTERSTITIAL), events);
        idle();
        assertEquals(Arrays.asList("failed 1", "failed abc", "failed 2", "failed null"), events.list);
    }

    @Test
    public void listenersMapInMobiEventsToAps() {
        ApsAd ad = ad("9", "<div>ad</div>", ApsAdFormat.BANNER);
        // Listeners are called directly with null InMobi objects; a load failure maps to failed,
        // while a display failure maps to error.
        ApsInMobiBannerListener banner = new ApsInMobiBannerListener(events, ad);
        banner.onAdLoadFailed(null, new com.inmobi.ads.InMobiAdRequestStatus("no fill"));
        banner.onAdClicked(null, null);
        banner.onAdImpression(null);
        banner.onAdDismissed(null);
        ApsInMobiInterstitialListener interstitial = new ApsInMobiInterstitialListener(events, ad);
        interstitial.onAdLoadFailed(null, null);
        interstitial.onAdDisplayFailed(null);
        interstitial.onAdClicked(null, null);
        assertEquals(Arrays.asList("failed 9", "clicked 9", "impression 9", "closed 9", "failed 9",
                "error 9", "clicked 9"), events.list);
    }

    /**
     * Init reports through the main looper, so nothing is recorded until idle() runs.
     */
    private ApsInMobiAdapter initializedAdapter(String accountId) {
        ApsInMobiAdapter adapter = new ApsInMobiAdapter();
        adapter.setApsBidderAdapterParam(new ApsBidderAdapterParam(accountId));
        adapter.initialize(context, this::record);
        assertTrue(init.isEmpty());
        idle();
        return adapter;
    }

    private void record(Object status, String message) {
        init.add(status + " " + message);
    }

    private static ApsAd ad(String placementId, String adm, ApsAdFormat format) {
        try {
            // putOpt skips a null adm, so such an ad has no adm key at all.
            return new ApsAd(new JSONObject().put("placementId", placementId).putOpt("adm", adm), format);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object staticField(String name) throws Exception {
        Field field = ApsInMobiAdapter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to 5 seconds for a marker task queued through ApsAsyncUtil, then drains the main
     * looper for callbacks the async work posted.
     */
    private static void awaitAsync() throws InterruptedException {
        CountDownLatch earlierTasksDone = new CountDownLatch(1);
        ApsAsyncUtil.getInstance().runAsyncAndCallback(() -> {
            earlierTasksDone.countDown();
            return null;
        }, (result, data) -> { });
        // A timeout fails the test instead of letting it hang.
        assertTrue(earlierTasksDone.await(5, TimeUnit.SECONDS));
        idle();
    }

    private static class Events implements ApsAdListener {
        final List<String> list = new ArrayList<>();

        private void add(String event, ApsAd ad) {
            // Each event is tagged with the placementId from the ad's bridging extra, or null when
            // the ad has none.
            list.add(event + " " + (ad.getBridgingBidderExtra() == null ? null
                    : ad.getBridgingBidderExtra().optString("placementId")));
        }

        public void onAdLoaded(ApsAd ad) { add("loaded", ad); }
        public void onAdFailedToLoad(ApsAd ad) { add("failed", ad); }
        public void onAdClicked(ApsAd ad) { add("clicked", ad); }
        public void onImpressionFired(ApsAd ad) { add("impression", ad); }
        public void onAdOpen(ApsAd ad) { add("open", ad); }
        public void onAdClosed(ApsAd ad) { add("closed", ad); }
        public void onAdError(ApsAd ad) { add("error", ad); }
        public void onVideoCompleted(ApsAd ad) { add("videoCompleted", ad); }
    }
}
