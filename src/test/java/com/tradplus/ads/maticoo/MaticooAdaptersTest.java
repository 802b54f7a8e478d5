/*
 * Tests TradPlus's Maticoo adapters against MaticooAds.Host, which the tests use to accept app
 * keys and to serve fills per placement. Fills carry flags for click, skip, video, icon and
 * display error. Each adapter is loaded through loadAd and then shown, or displayed in a
 * Robolectric activity. Results are judged by the TradPlus and Maticoo log lines, after idling the
 * main looper so posted callbacks have run. Most adapters are also checked for the same three load
 * failures, and the init manager for one init per key.
 */
package com.tradplus.ads.maticoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.bean.TPBaseAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MaticooAdaptersTest {
    /**
     * This is the line logged when a fill made by serveBroken fails to display: a fixed message
     * followed by code 3 and "expired".
     */
    private static final String SHOW_FAILED = "onAdVideoError: Didn't find valid adv.Show Failed 3 expired";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * An activity set up to the resumed state gives views a window to attach to; display sets
     * content on it, and the native test pauses and resumes it.
     */
    private final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();

    @Before
    public void setUp() {
        // Resetting the host drops any keys and fills left from an earlier test, so each test
        // accepts and serves its own.
        MaticooAds.Host.reset();
        GlobalTradPlus.getInstance().setContext(app);
    }

    private static List<String> heard(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts from AppKey "key" and the placement, then adds the rest as key/value pairs; for
     * example, extras("video", "always_reward", "1") adds always_reward=1. An odd count reads past
     * the end of the array and throws.
     */
    private static Map<String, String> extras(String placementId, String... more) {
        Map<String, String> extras = new HashMap<>(Map.of("AppKey", "key", "placementId", placementId));
        for (int i = 0; i < more.length; i += 2) {
            extras.put(more[i], more[i + 1]);
        }
        return extras;
    }

    /**
     * A one-element array lets the anonymous listener store the ad, and calling super keeps the
     * "loadAdapterLoaded" log line. If no load succeeded by the time the looper is idle, the
     * result is null.
     */
    private TPBaseAd load(TPBaseAdapter adapter, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        TPBaseAd[] loaded = {null};
        adapter.loadAd(app, localExtras, serverExtras, new TPLoadAdapterListener() {
            @Override
            public void loadAdapterLoaded(TPBaseAd ad) {
                super.loadAdapterLoaded(ad);
                loaded[0] = ad;
            }
        });
        idle();
        return loaded[0];
    }

    /**
     * A new show listener is set before each show, so that show's events are logged under
     * TradPlus.
     */
    private void show(TPBaseAdapter adapter, Runnable showAd) {
        adapter.setShowListener(new TPShowAdapterListener());
        showAd.run();
        idle();
    }

    /**
     * Setting the view as content attaches it to the window; idling then runs what attaching
     * posts, such as onAdShown or a broken fill's show failure.
     */
    private void display(View view) {
        screen.get().setContentView(view);
        idle();
    }

    /**
     * The display error is held by the fill, so loading still succeeds and the failure appears
     * only when the ad is shown.
     */
    private static void serveBroken(String placementId) {
        MaticooAds.Host.serve(placementId).displayError = new Error(3, "expired");
    }

    /**
     * Each call takes a fresh adapter. Empty server extras fail as misconfigured, with null code
     * and message. Key "refused" is never accepted, so init fails with 401. Once "key" is
     * accepted, placement "none" has no fill and fails with 204. Resetting the log leaves the
     * caller's asserts with only their own lines.
     */
    private void failsWithoutExtrasInitOrFill(Supplier<? extends TPBaseAdapter> adapter) {
        TPLoadAdapterListener host = new TPLoadAdapterListener();
        adapter.get().loadAd(app, null, Map.of(), host);
        adapter.get().loadAd(app, null, Map.of("AppKey", "refused", "placementId", "none"), host);
        idle();
        MaticooAds.Host.accept("key");
        adapter.get().loadAd(app, null, extras("none"), host);
        idle();
        assertEquals(List.of("loadAdapterLoadFailed: Native Network or Custom Event adapter was configured incorrectly. null null",
                "loadAdapterLoadFailed: Third-party network SDK failed to init 401 App key refused not accepted",
                "loadAdapterLoadFailed: Third-party network failed to provide an ad. 204 No fill for none"), heard("TradPlus"));
        ShadowLog.reset();
    }

    @Test
    public void initManagerInitializesOncePerKeyAndAnswersEveryWaitingCaller() {
        List<String> results = new ArrayList<>();
        TPInitMediation.InitCallback callback = new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                results.add(errorCode + " " + errorMsg);
            }
        };
        MaticooInitManager manager = MaticooInitManager.getInstance();
        // Both calls come before idling, and no result arrives until the looper is idle. Then each
        // waiting caller gets the same 401 failure, while the Maticoo log shows init-refused only
        // once.
        manager.initSDK(app, null, Map.of("AppKey", "init-refused"), callback);
        manager.initSDK(app, null, Map.of("AppKey", "init-refused"), callback);
        assertTrue(results.isEmpty());
        idle();
        assertEquals(List.of("401 App key init-refused not accepted", "401 App key init-refused not accepted"), results);

        results.clear();
        MaticooAds.Host.accept("init-key");
        // The call with null extras joins the init already running for init-key and succeeds along
        // with it.
        manager.initSDK(app, null, Map.of("AppKey", "init-key"), callback);
        manager.initSDK(app, null, null, callback);
        idle();
        // Once init-key is done, this call answers success at once, before any idle, and starts no
        // second init: the log holds a single "init init-key".
        manager.initSDK(app, null, Map.of("AppKey", "init-key"), callback);
        assertEquals(List.of("success", "success", "success"), results);
        assertEquals(List.of("init init-refused", "init init-key"), heard("Maticoo"));
        assertTrue(MaticooAds.isInit());
    }

    @Test
    public void bannerLoadsAndReportsShowClickCloseAndShowFailure() {
        failsWithoutExtrasInitOrFill(MaticooBanner::new);
        MaticooAds.Host.serve("banner");
        MaticooBanner adapter = new MaticooBanner();
        // The Bidding-Payload value reaches BannerAd loadAd as its bid argument, with
        // mediation=TradPlus added.
        TPBaseAd banner = load(adapter, null, extras("banner", "Bidding-Payload", "bid"));
        banner.setShowListener(new TPShowAdapterListener());
        display(banner.getRenderView());
        // Clicking the render view reports onAdClicked, and clicking its first child reports
        // onAdClosed.
        banner.getRenderView().performClick();
        ((ViewGroup) banner.getRenderView()).getChildAt(0).performClick();
        idle();
        assertEquals(List.of("loadAdapterLoaded", "onAdShown", "onAdClicked", "onAdClosed"), heard("TradPlus"));

        // The second clean adds no second destroy line.
        adapter.clean();
        adapter.clean();
        assertEquals(List.of("BannerAd loadAd banner bid {mediation=TradPlus}", "BannerAd destroy banner"), heard("Maticoo"));
        ShadowLog.reset();

        serveBroken("banner-broken");
        TPBaseAd broken = load(new MaticooBanner(), null, extras("banner-broken"));
        broken.setShowListener(new TPShowAdapterListener());
        display(broken.getRenderView());
        assertEquals(List.of("loadAdapterLoaded", SHOW_FAILED), heard("TradPlus"));
    }

    @Test
    public void interstitialShowsOnceThenReportsNotReadyAndDisplayFailure() {
        failsWithoutExtrasInitOrFill(MaticooInterstitial::new);
        // With click set, the fill reports a click during its show, logged as onAdVideoClicked.
        MaticooAds.Host.serve("inter").click = true;
        MaticooInterstitial inter = new MaticooInterstitial();
        assertFalse(inter.isReady());
        load(inter, null, extras("inter"));
        assertTrue(inter.isReady());
        show(inter, inter::showAd);
        assertFalse(inter.isReady());
        // The first show used the ad, so this show logs "onAdVideoError: 5 null null".
        show(inter, inter::showAd);
        assertEquals(List.of("loadAdapterLoaded", "onAdShown", "onAdVideoClicked", "onAdClosed", "onAdVideoError: 5 null null"),
                heard("TradPlus"));
        ShadowLog.reset();

        serveBroken("inter-broken");
        MaticooInterstitial broken = new MaticooInterstitial();
        load(broken, null, extras("inter-broken"));
        show(broken, broken::showAd);
        assertEquals(List.of("loadAdapterLoaded", SHOW_FAILED), heard("TradPlus"));
        ShadowLog.reset();

        // Cleaning drops the router's show listener for "inter" and destroys the ad.
        inter.clean();
        assertNull(InterstitialCallbackRouter.getInstance().getShowListener("inter"));
        assertEquals(List.of("InterstitialAd destroy inter"), heard("Maticoo"));
    }

    @Test
    public void rewardedVideoRewardsOnCloseWhenEarnedOrAlwaysRewarded() {
        failsWithoutExtrasInitOrFill(MaticooInterstitialVideo::new);
        MaticooAds.Host.serve("video");
        MaticooAds.Host.serve("skipped").skip = true;
        serveBroken("video-broken");
        // Each of the four runs covers one case. A completed video rewards before close. A skipped
        // one closes with no video end and no reward. The same skip with always_reward=1 still
        // rewards. The broken fill fails to show.
        for (Map<String, String> extras : List.of(extras("video"), extras("skipped"),
                extras("skipped", "always_reward", "1"), extras("video-broken"))) {
            MaticooInterstitialVideo video = new MaticooInterstitialVideo();
            load(video, null, extras);
            assertTrue(video.isReady());
            show(video, video::showAd);
        }
        assertEquals(List.of(
                "loadAdapterLoaded", "onAdShown", "onAdVideoStart", "onAdVideoEnd", "onReward", "onAdClosed",
                "loadAdapterLoaded", "onAdShown", "onAdVideoStart", "onAdClosed",
                "loadAdapterLoaded", "onAdShown", "onAdVideoStart", "onReward", "onAdClosed",
                "loadAdapterLoaded", SHOW_FAILED), heard("TradPlus"));
    }

    @Test
    public void nativeSelfRenderedAdDownloadsItsIconShowsItsVideoAndCleans() {
        failsWithoutExtrasInitOrFill(MaticooNative::new);
        MaticooAds.Host.Fill fill = MaticooAds.Host.serve("native");
        fill.iconUrl = "https://cdn.example/icon.png";
        fill.video = true;
        // need_down_load_img in the local extras makes the icon download, logged before
        // loadAdapterLoaded. is_template_rendering "2" gives a self-rendered ad of type 0 with a
        // custom container.
        MaticooNativeAd ad = (MaticooNativeAd) load(new MaticooNative(), Map.of("need_down_load_img", "true"),
                extras("native", "is_template_rendering", "2", "Bidding-Payload", "bid"));
        assertEquals(0, ad.getNativeAdType());
        ad.setShowListener(new TPShowAdapterListener());
        ViewGroup container = ad.getCustomAdContainer();
        View cta = new View(app);
        container.addView(cta);
        // Registering cta as a click view makes its click report onAdClicked.
        ad.registerClickView(container, new ArrayList<>(List.of(cta)));
        // Displaying plays the video fill, so video start and end are logged right after
        // onAdShown.
        display(container);
        cta.performClick();
        idle();
        assertEquals(List.of("download https://cdn.example/icon.png", "loadAdapterLoaded",
                "onAdShown", "onAdVideoStart", "onAdVideoEnd", "onAdClicked"), heard("TradPlus"));
        assertEquals(List.of("AdLoader loadAd native bid {mediation=TradPlus}"), heard("Maticoo"));
        ShadowLog.reset();

        // The pause and resume before clean reach the MediaView; the pause after clean logs
        // nothing, so clean stops that forwarding.
        screen.pause().resume();
        ad.clean();
        screen.pause();
        assertEquals(List.of("MediaView pause", "MediaView resume"), heard("Maticoo"));
    }

    @Test
    public void nativeTemplateAdShowsClicksClosesAndReportsDisplayFailure() {
        MaticooAds.Host.accept("key");
        MaticooAds.Host.serve("template");
        serveBroken("template-broken");
        // Without is_template_rendering, the ad is a template of type 1 with no custom container.
        // Displaying it logs onAdShown, or SHOW_FAILED for the broken fill.
        for (String placementId : List.of("template", "template-broken")) {
            MaticooNativeAd ad = (MaticooNativeAd) load(new MaticooNative(), null, extras(placementId));
            assertEquals(1, ad.getNativeAdType());
            assertNull(ad.getCustomAdContainer());
            ad.setShowListener(new TPShowAdapterListener());
            display(ad.getRenderView());
        }
        assertEquals(List.of("loadAdapterLoaded", "onAdShown", "loadAdapterLoaded", SHOW_FAILED), heard("TradPlus"));
        ShadowLog.reset();

        MaticooNativeAd ad = (MaticooNativeAd) load(new MaticooNative(), null, extras("template"));
        ad.setShowListener(new TPShowAdapterListener());
        // Clicks work without displaying the ad: the render view reports onAdClicked and its first
        // child reports onAdClosed.
        ad.getRenderView().performClick();
        ((ViewGroup) ad.getRenderView()).getChildAt(0).performClick();
        idle();
        assertEquals(List.of("loadAdapterLoaded", "onAdClicked", "onAdClosed"), heard("TradPlus"));
    }

    @Test
    public void splashShowsWhenReadyAndInTimeAndReportsEveryShowFailure() {
        failsWithoutExtrasInitOrFill(MaticooSplash::new);
        MaticooSplash splash = new MaticooSplash();
        // Showing before any load fails with a null code and "placement == null".
        show(splash, splash::showAd);
        MaticooAds.Host.serve("splash").click = true;
        load(splash, null, extras("splash"));
        // A timed-out splash is not ready even though it is loaded; clearing the flag makes it
        // ready again.
        splash.setAdsTimeOut(true);
        assertFalse(splash.isReady());
        splash.setAdsTimeOut(false);
        assertTrue(splash.isReady());
        show(splash, splash::showAd);
        // The first show used the fill, so this show reports "Not Ready".
        show(splash, splash::showAd);
        serveBroken("splash-broken");
        // The same adapter loads again, this time the broken fill, which fails at show.
        load(splash, null, extras("splash-broken"));
        show(splash, splash::showAd);
        assertEquals(List.of("onAdVideoError: Didn't find valid adv.Show Failed null showFailed placement == null",
                "loadAdapterLoaded", "onAdShown", "onAdClicked", "onAdClosed",
                "onAdVideoError: Didn't find valid adv.Show Failed null Not Ready", "loadAdapterLoaded", SHOW_FAILED),
                heard("TradPlus"));
    }

    @Test
    public void interactiveEntranceOpensTheFullScreenAndReportsOpenFailure() {
        failsWithoutExtrasInitOrFill(MaticooInteractive::new);
        MaticooAds.Host.serve("interact");
        serveBroken("interact-broken");
        for (String placementId : List.of("interact", "interact-broken")) {
            MaticooInteractive interactive = new MaticooInteractive();
            load(interactive, null, extras(placementId));
            assertTrue(interactive.isReady());
            show(interactive, interactive::showAd);
            display(interactive.getInterActiveView());
            // Clicking the entrance view reports onAdClicked, then opens the full screen. That
            // logs onAdShown and onAdClosed, or SHOW_FAILED for a broken fill.
            interactive.getInterActiveView().performClick();
            idle();
            // Two cleans destroy each interact ad only once.
            interactive.clean();
            interactive.clean();
        }
        assertEquals(List.of("loadAdapterLoaded", "onAdClicked", "onAdShown", "onAdClosed",
                "loadAdapterLoaded", "onAdClicked", SHOW_FAILED), heard("TradPlus"));
        assertEquals(List.of("InteractAd loadAd interact {mediation=TradPlus}", "InteractAd destroy interact",
                "InteractAd loadAd interact-broken {mediation=TradPlus}", "InteractAd destroy interact-broken"),
                heard("Maticoo"));
    }
}
