/*
 * Drives DraraTixMaxAdapter the way AppLovin MAX would, with this class acting as every listener
 * the adapter reports to. Each callback appends a short string to events, and take() hands over
 * and clears that list, so each step asserts only the callbacks it caused, in order. DraraTix.Host
 * is primed with accept and serve before each initialize or load, so the test decides which
 * distributor is known and which placements fill. Most callbacks arrive on Robolectric's main
 * looper, so idle() must run before results are checked. setUp resets the adapter's static state,
 * and some tests call it mid-way to start over.
 */
package com.draratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.draratix.android.sdk.banner.DraraTixBannerSize;
import com.draratix.android.sdk.banner.DraraTixBannerView;
import com.draratix.android.sdk.consent.ConsentStatus;
import com.draratix.android.sdk.core.DraraTix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Plays AppLovin MAX: creates the adapter, initializes it, loads and shows through it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DraraTixMaxAdapterTest implements MaxAdapter.OnCompletionListener, MaxAdViewAdapterListener,
        MaxInterstitialAdapterListener, MaxRewardedAdapterListener {
    /**
     * Callback log in arrival order: the callback's short name, plus the MaxAdapterError code for
     * failures, so whole sequences can be compared with one assertEquals.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One object serves as both initialization and response parameters; tests change its fields
     * between calls, and setUp does not recreate it, so a later call sees whatever was set last.
     */
    private final Params params = new Params();
    /**
     * Overwritten by each banner load; the banner loop reads its size and layout, and the display
     * step attaches it to the window.
     */
    private View bannerView;
    /**
     * Set by onUserRewarded so a test can check that a MaxReward object was passed.
     */
    private MaxReward reward;
    private Activity activity;
    private DraraTixMaxAdapter adapter;

    /**
     * Runs before every test and is also called by hand mid-test, which resets the adapter statics
     * and makes a new activity and adapter but keeps params.
     */
    @Before
    public void setUp() throws Exception {
        DraraTix.Host.reset();
        // enableTestMode and initialized are static fields of the adapter, so they outlive one
        // test instance; without this reset a test could inherit an earlier test's test mode or
        // finished initialization.
        Field testMode = DraraTixMaxAdapter.class.getDeclaredField("enableTestMode");
        testMode.setAccessible(true);
        testMode.setBoolean(null, false);
        Field initialized = DraraTixMaxAdapter.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        // A fully set-up activity; initialize with a null activity fails, as the second test
        // checks.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new DraraTixMaxAdapter(AppLovinSdk.getInstance(activity));
    }

    @Test
    public void maxInitializesTheAdapterThenLoadsAndShowsEachFormat() {
        // The distributor must be both accepted by Host and passed as app_id; the second test
        // shows that an unaccepted id and a missing one both fail.
        DraraTix.Host.accept("dist-7");
        params.server.putString("app_id", "dist-7");
        params.consent = true;
        params.doNotSell = false;
        adapter.initialize(params, activity, this);
        // Three calls yield three completions in total: INITIALIZING while setup is still pending,
        // then INITIALIZED_SUCCESS twice, the last of them after idle has let setup finish.
        adapter.initialize(params, activity, this);
        idle();
        adapter.initialize(params, activity, this);
        assertEquals(List.of("init INITIALIZING null", "init INITIALIZED_SUCCESS null", "init INITIALIZED_SUCCESS null"), take());
        // Consent true with doNotSell false maps to CONSENT_GIVEN, the same cell consentRuleTable
        // checks at index 5.
        assertEquals(ConsentStatus.CONSENT_GIVEN, DraraTix.consentStatus);
        // The provider string begins with applovin_max_custom and the AppLovin SDK version, so
        // later text after the version is allowed.
        assertTrue(DraraTix.mediationProvider.startsWith("applovin_max_custom " + AppLovinSdk.VERSION));

        DraraTix.Host.serve("banner-1", null, 0);
        params.placement = "banner-1";
        // Each row holds a MAX format, the expected DraraTix size, and the expected layout width
        // and height in pixels. Under the xhdpi qualifier one dp is 2 px, so 1456x180 is 728x90
        // dp, 600x500 is 300x250 dp and 640x100 is 320x50 dp.
        Object[][] formats = {
                {MaxAdFormat.LEADER, DraraTixBannerSize.DraraTixAdSizeLeaderboard, 1456, 180},
                {MaxAdFormat.MREC, DraraTixBannerSize.DraraTixAdSizeMediumRectangle, 600, 500},
                {MaxAdFormat.BANNER, DraraTixBannerSize.DraraTixAdSizeBanner, 640, 100}};
        // The same placement is loaded once per format; each load must report exactly one
        // viewLoaded and return a view whose size and layout match its row.
        for (Object[] format : formats) {
            adapter.loadAdViewAd(params, (MaxAdFormat) format[0], activity, this);
            idle();
            assertEquals(List.of("viewLoaded"), take());
            DraraTixBannerView view = (DraraTixBannerView) bannerView;
            assertSame(format[1], view.size);
            assertEquals("banner-1", view.getPlacementName());
            assertEquals(format[2], view.getLayoutParams().width);
            assertEquals(format[3], view.getLayoutParams().height);
        }
        // Only the last loaded banner is attached. Attaching it and idling brings viewDisplayed,
        // and the click then adds viewClicked in that order.
        activity.setContentView(bannerView);
        idle();
        bannerView.performClick();
        assertEquals(List.of("viewDisplayed", "viewClicked"), take());

        // Served with no reward; load, show and close must come in this order across the two
        // idles.
        DraraTix.Host.serve("inter-1", null, 0);
        params.placement = "inter-1";
        adapter.loadInterstitialAd(params, activity, this);
        idle();
        adapter.showInterstitialAd(params, activity, this);
        idle();
        assertEquals(List.of("interLoaded", "interDisplayed", "interHidden"), take());

        // Serving with a reward label and amount 5 makes the show grant a reward, which must
        // arrive between displayed and hidden.
        DraraTix.Host.serve("rew-1", "coins", 5);
        params.placement = "rew-1";
        adapter.loadRewardedAd(params, activity, this);
        idle();
        adapter.showRewardedAd(params, activity, this);
        idle();
        assertEquals(List.of("rewLoaded", "rewDisplayed", "rewarded", "rewHidden"), take());
    }

    @Test
    public void initializeFailsWithoutActivityOrAppIdAndTestModeUsesTestIds() throws Exception {
        // Host accepts dist-7, but params carry no app_id yet. The null-activity call fails first,
        // then the missing id fails, and a repeat call after idle reports INITIALIZED_FAILURE with
        // a null message.
        DraraTix.Host.accept("dist-7");
        adapter.initialize(params, null, this);
        adapter.initialize(params, activity, this);
        idle();
        adapter.initialize(params, activity, this);
        assertEquals(3, events.size());
        assertTrue(events.get(0).startsWith("init INITIALIZED_FAILURE DraraTix SDK failed to initialize.  Activity is null"));
        assertTrue(events.get(1).startsWith("init INITIALIZED_FAILURE DraraTix SDK failed to initialize.  distributorId is null"));
        assertEquals("init INITIALIZED_FAILURE null", events.get(2));
        events.clear();

        // params survives setUp, so only the static adapter state and Host start over here.
        setUp();
        // An app_id that Host never accepted fails with a message that names the distributor.
        params.server.putString("app_id", "dist-unknown");
        adapter.initialize(params, activity, this);
        idle();
        assertTrue(take().get(0).startsWith("init INITIALIZED_FAILURE Distributor dist-unknown"));

        setUp();
        // Initialization succeeds even though params still carry app_id dist-unknown, so test mode
        // supplies its own distributor id. Every load ignores the unserved placement live-unit and
        // uses these test ids, which is why Host is primed with them.
        DraraTix.Host.accept("1000201301");
        DraraTix.Host.serve("Test_Android_320x50", null, 0);
        DraraTix.Host.serve("Interstitial_POS1", null, 0);
        DraraTix.Host.serve("Rewarded_POS1", "coins", 1);
        DraraTixMaxAdapter.enableTestMode();
        params.placement = "live-unit";
        adapter.initialize(params, activity, this);
        // Loads are started right after initialize, before idle. All four results still arrive in
        // call order within the single idle.
        adapter.loadAdViewAd(params, MaxAdFormat.BANNER, activity, this);
        adapter.loadInterstitialAd(params, activity, this);
        adapter.loadRewardedAd(params, activity, this);
        idle();
        assertEquals(List.of("init INITIALIZED_SUCCESS null", "viewLoaded", "interLoaded", "rewLoaded"), take());
        assertEquals("Test_Android_320x50", ((DraraTixBannerView) bannerView).getPlacementName());
    }

    @Test
    public void unfilledLoadsShowsWithNothingLoadedAndDestroyFail() {
        // Nothing is served for empty, so each load fails with code 1, including the banner load
        // given a null activity.
        params.placement = "empty";
        adapter.loadAdViewAd(params, MaxAdFormat.BANNER, null, this);
        adapter.loadAdViewAd(params, MaxAdFormat.BANNER, activity, this);
        adapter.loadInterstitialAd(params, activity, this);
        adapter.loadRewardedAd(params, activity, this);
        idle();
        assertEquals(List.of("viewLoadFailed 1", "viewLoadFailed 1", "interLoadFailed 1", "rewLoadFailed 1"), take());
        // No take() is preceded by idle here, so a show with nothing loaded fails synchronously
        // with code 2.
        adapter.showInterstitialAd(params, activity, this);
        adapter.showRewardedAd(params, activity, this);
        assertEquals(List.of("interDisplayFailed 2", "rewDisplayFailed 2"), take());

        DraraTix.Host.serve("filled", "coins", 5);
        params.placement = "filled";
        adapter.loadInterstitialAd(params, activity, this);
        adapter.loadRewardedAd(params, activity, this);
        idle();
        // The first show uses the loaded rewarded ad; the second, made straight after, fails with
        // code 2, so a loaded ad serves only one show.
        adapter.showRewardedAd(params, activity, this);
        idle();
        adapter.showRewardedAd(params, activity, this);
        // The banner load started just before onDestroy never reports viewLoaded. Destroy also
        // discards the loaded interstitial, so its later show fails with code 2, as does the
        // rewarded show.
        adapter.loadAdViewAd(params, MaxAdFormat.BANNER, activity, this);
        adapter.onDestroy();
        idle();
        adapter.showInterstitialAd(params, activity, this);
        adapter.showRewardedAd(params, activity, this);
        assertEquals(List.of("interLoaded", "rewLoaded", "rewDisplayed", "rewarded", "rewHidden",
                "rewDisplayFailed 2", "interDisplayFailed 2", "rewDisplayFailed 2"), take());
    }

    @Test
    public void rewardComesOnCloseOnlyWhenGrantedOrAlwaysRewarded() {
        // Served with no reward and no always_reward_user, so closing brings no rewarded event.
        DraraTix.Host.serve("skipped", null, 0);
        params.placement = "skipped";
        adapter.loadRewardedAd(params, activity, this);
        idle();
        adapter.showRewardedAd(params, activity, this);
        idle();
        assertEquals(List.of("rewLoaded", "rewDisplayed", "rewHidden"), take());

        // With always_reward_user true in the server parameters, the same no-reward placement
        // rewards on close and passes a non-null MaxReward.
        params.server.putBoolean("always_reward_user", true);
        adapter.loadRewardedAd(params, activity, this);
        idle();
        adapter.showRewardedAd(params, activity, this);
        idle();
        assertEquals(List.of("rewLoaded", "rewDisplayed", "rewarded", "rewHidden"), take());
        assertNotNull(reward);
    }

    @Test
    public void consentRuleTable() {
        // Row c is consent and column d is doNotSell, each taken over null, true, false and read
        // at expected[c*3+d]. For example, consent true (c=1) with doNotSell false (d=2) is index
        // 5, CONSENT_GIVEN. Every consent-false row and every doNotSell-true column is
        // CONSENT_DECLINED.
        Boolean[] flags = {null, true, false};
        String[] expected = {
                "CONSENT_STATUS_UNKNOWN", "CONSENT_DECLINED", "CONSENT_STATUS_UNKNOWN",
                "CONSENT_STATUS_UNKNOWN", "CONSENT_DECLINED", "CONSENT_GIVEN",
                "CONSENT_DECLINED", "CONSENT_DECLINED", "CONSENT_DECLINED"};
        params.placement = "any";
        for (int c = 0; c < 3; c++) {
            for (int d = 0; d < 3; d++) {
                params.consent = flags[c];
                params.doNotSell = flags[d];
                // The status is checked with no idle, so a load alone applies consent
                // synchronously, even though the placement any is never served.
                adapter.loadInterstitialAd(params, activity, this);
                assertEquals("consent " + flags[c] + ", do not sell " + flags[d],
                        expected[c * 3 + d], DraraTix.consentStatus.name());
            }
        }
    }

    /**
     * Runs the tasks queued on Robolectric's main looper, so callbacks posted there reach events
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Copy then clear, so each assertion sees only the events since the previous take.
     */
    private List<String> take() {
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    /**
     * Null consent or doNotSell means the value is unset, which the consent table relies on; an
     * unset placement or app_id is also left null.
     */
    private static final class Params implements MaxAdapterInitializationParameters, MaxAdapterResponseParameters {
        final Bundle server = new Bundle();
        Boolean consent;
        Boolean doNotSell;
        String placement;

        @Override
        public Bundle getServerParameters() {
            return server;
        }

        @Override
        public Boolean hasUserConsent() {
            return consent;
        }

        @Override
        public Boolean isDoNotSell() {
            return doNotSell;
        }

        @Override
        public String getThirdPartyAdPlacementId() {
            return placement;
        }
    }

    /**
     * The listener methods below each record one event; the failure events carry the error code,
     * which is 1 for load failures and 2 for shows with nothing loaded in these tests.
     */
    @Override
    public void onCompletion(MaxAdapter.InitializationStatus status, String errorMessage) {
        events.add("init " + status + " " + errorMessage);
    }

    /**
     * Keeps the view for the banner loop and display step before recording the event.
     */
    @Override
    public void onAdViewAdLoaded(View adView) {
        bannerView = adView;
        events.add("viewLoaded");
    }

    @Override
    public void onAdViewAdLoadFailed(MaxAdapterError error) {
        events.add("viewLoadFailed " + error.getErrorCode());
    }

    @Override
    public void onAdViewAdDisplayed() {
        events.add("viewDisplayed");
    }

    @Override
    public void onAdViewAdClicked() {
        events.add("viewClicked");
    }

    @Override
    public void onAdViewAdExpanded() {
        events.add("viewExpanded");
    }

    @Override
    public void onAdViewAdCollapsed() {
        events.add("viewCollapsed");
    }

    @Override
    public void onInterstitialAdLoaded() {
        events.add("interLoaded");
    }

    @Override
    public void onInterstitialAdLoadFailed(MaxAdapterError error) {
        events.add("interLoadFailed " + error.getErrorCode());
    }

    @Override
    public void onInterstitialAdDisplayed() {
        events.add("interDisplayed");
    }

    @Override
    public void onInterstitialAdDisplayFailed(MaxAdapterError error) {
        events.add("interDisplayFailed " + error.getErrorCode());
    }

    @Override
    public void onInterstitialAdHidden() {
        events.add("interHidden");
    }

    @Override
    public void onRewardedAdLoaded() {
        events.add("rewLoaded");
    }

    @Override
    public void onRewardedAdLoadFailed(MaxAdapterError error) {
        events.add("rewLoadFailed " + error.getErrorCode());
    }

    @Override
    public void onRewardedAdDisplayed() {
        events.add("rewDisplayed");
    }

    @Override
    public void onRewardedAdDisplayFailed(MaxAdapterError error) {
        events.add("rewDisplayFailed " + error.getErrorCode());
    }

    /**
     * Stored so the always_reward_user case can check that a reward object was passed.
     */
    @Override
    public void onUserRewarded(MaxReward reward) {
        this.reward = reward;
        events.add("rewarded");
    }

    @Override
    public void onRewardedAdHidden() {
        events.add("rewHidden");
    }
}
