/*
 * Robolectric tests that drive native ads through AdvertisingProxy the way Unity would. setUp
 * initializes the proxy. Each test then sets bidding options with initAdsBidding, registers unit
 * ids and serves canned MaxAd objects through AppLovinSdk.Host. It advances the main looper with
 * idle or idleFor before checking views in GameActivity and the JSON messages sent to Unity. The
 * tests cover the overlay's show, countdown and close, per-network layout JSON, media height
 * bounds and close art, native ads bidding in rewarded and interstitial slots, and reloads after
 * no fill or expiry.
 */
package com.meldaro.sdk.ads.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.meldaro.sdk.ads.common.AdvertisingProxyTest.idle;
import static com.meldaro.sdk.ads.common.AdvertisingProxyTest.idleFor;
import static com.meldaro.sdk.ads.common.AdvertisingProxyTest.last;
import static com.meldaro.sdk.ads.common.AdvertisingProxyTest.unity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.meldaro.adsbidding.R;
import com.meldaro.sdk.ads.common.AD_TYPE;
import com.meldaro.sdk.ads.common.AdLoadingQueue;
import com.meldaro.sdk.ads.common.AdvertisingProxy;
import com.meldaro.sdk.ads.common.ViewAttributeApplier;
import com.meldaro.sdk.framework.GameActivity;

import java.util.List;
import java.util.stream.IntStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Native ads as Unity drives them through AdvertisingProxy, on a 720 x 1280 px screen (density 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NativeAdTest {
    /**
     * Minimal init config passed to initialize together with the AppLovinMax mediation name.
     * SdkKey and BannerID carry placeholder values.
     */
    private static final String CONFIG = "{\"Amazon_RewardUnitID\":\"\",\"Amazon_InterstitialID\":\"\",\"Amazon_BannerID\":\"\","
            + "\"BannerID\":\"banner\",\"Amazon_AppID\":\"\",\"USER_ID\":\"\",\"SdkKey\":\"key\"}";
    /**
     * One drawable shared by every served ad, so assertSame can prove the icon views show the ad's
     * own icon rather than a copy.
     */
    private final Drawable icon = new ColorDrawable(Color.YELLOW);
    private GameActivity game;
    private AdvertisingProxy proxy;

    @Before
    public void setUp() {
        // AppLovinSdk.Host and AdLoadingQueue.instance are static. Without resetting them, ads
        // served or queued by an earlier test would leak into this one.
        AppLovinSdk.Host.reset();
        AdLoadingQueue.instance = null;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        proxy = new AdvertisingProxy();
        proxy.initialize(CONFIG, "AppLovinMax");
        // Lets the work posted by initialize run before a test starts.
        idle();
    }

    /**
     * The layouts text is spliced in raw after the countdown value, so it must be empty or begin
     * with a comma. For example, bidding(1, "") yields
     * {"IsRewardEnableInterstitial":false,"NativeMaxCountdown":1}.
     */
    private void bidding(int countdown, String layouts) {
        proxy.initAdsBidding("{\"IsRewardEnableInterstitial\":false,\"NativeMaxCountdown\":" + countdown + layouts + "}");
    }

    /**
     * Builds a filled native ad whose title, body and creative id embed the network name, so
     * assertions can tell which served ad is on screen.
     */
    private MaxAd nativeAd(String network, double revenue, float aspectRatio) {
        MaxAd ad = new MaxAd(network, revenue, "cr-" + network, "exact", null);
        ad.nativeAd = new MaxNativeAd("Title " + network, "Body " + network, "Install", aspectRatio);
        ad.nativeAd.icon = icon;
        return ad;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) game.findViewById(id);
    }

    private int background(int id) {
        return ((ColorDrawable) view(id).getBackground()).getColor();
    }

    /**
     * Resource id that the close view's background was inflated from, read through the Robolectric
     * shadow of the drawable.
     */
    private int closeArt() {
        return shadowOf(view(R.id.button_close_view).getBackground()).getCreatedFromResId();
    }

    /** Waits out a one-second countdown and clicks the close area. */
    private void close() {
        // One second covers only a countdown of 1, so this helper fits tests that call bidding(1,
        // ...). With a longer countdown the close area would still be hidden when it is clicked.
        idleFor(1000);
        view(R.id.button_close_touch).performClick();
        idle();
    }

    @Test
    public void nativeAdShowsAsAnOverlayCountsDownAndClosesToUnity() throws Exception {
        AppLovinSdk.Host.serve("n1", nativeAd("applovin", 0.02, 1.5f));
        bidding(3, "");
        proxy.setNativeUnitIds("n1");
        // The load request is reported to Unity right away, but the ad is not ready until the
        // looper runs the load.
        assertEquals(1, unity("OnNativeAdAdsRequest").size());
        assertFalse(proxy.isReadyNativeAd());
        idle();
        assertEquals("n1", last("OnNativeAdLoaded").getString("AdUnitId"));
        assertTrue(proxy.isReadyNativeAd());
        ViewGroup content = game.findViewById(android.R.id.content);
        View overlay = (View) view(R.id.ad_container).getParent();
        assertSame(content, overlay.getParent());
        // The overlay is added to the content view at load time and stays hidden until
        // showNativeAd.
        assertEquals(View.GONE, overlay.getVisibility());

        proxy.showNativeAd("menu");
        idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("Title applovin", ((TextView) view(R.id.title_text_view)).getText().toString());
        assertEquals("Body applovin", ((TextView) view(R.id.body_text_view)).getText().toString());
        assertEquals("Install", ((TextView) view(R.id.cta_button)).getText().toString());
        assertSame(icon, ((ImageView) view(R.id.icon_image_view)).getDrawable());
        // Media height follows screen width divided by aspect ratio: 720 px / 1.5 = 480 px.
        assertEquals(480, view(R.id.media_layout).getLayoutParams().height);
        assertEquals(R.mipmap.big_close, closeArt());
        assertEquals("Close", ((TextView) view(R.id.button_close_view)).getText().toString());
        assertEquals("menu", last("OnNativeAdShow").getString("Placement"));
        JSONObject impression = last("OnNativeAdImpression");
        assertEquals("Native", impression.getString("AdsType"));
        // The impression reports the ad's aspect ratio as given, here 1.5.
        assertEquals(1.5, impression.getDouble("AdAspectRatio"), 0);

        TextView countdown = view(R.id.text_countdown);
        View closeArea = view(R.id.button_close_touch);
        // With countdown 3, the label reads 3s, 2s and 1s at one-second steps, and the close area
        // stays hidden throughout.
        for (String shown : new String[]{"3s", "2s", "1s"}) {
            assertEquals(shown, countdown.getText().toString());
            assertEquals(View.GONE, closeArea.getVisibility());
            idleFor(1000);
        }
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, closeArea.getVisibility());

        view(R.id.cta_button).performClick();
        idle();
        assertEquals(1, unity("OnNativeAdClicked").size());
        AppLovinSdk.Host.serve("n1", null);
        closeArea.performClick();
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, ((ViewGroup) view(R.id.ad_container)).getChildCount());
        JSONObject close = last("OnNativeAdClose");
        assertEquals("succ", close.getString("Status"));
        assertTrue(close.getBoolean("HasClick"));
        assertEquals(AD_TYPE.Native.ordinal(), close.getInt("PlayAdType"));
        assertEquals(1, unity("OnNativeAdLoadFailed").size());
        assertEquals(1, IntStream.range(0, content.getChildCount())
                .filter(i -> content.getChildAt(i).findViewById(R.id.ad_container) != null).count());
        // A plain native show must send no rewarded or interstitial callbacks through the Unity
        // log tag.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream()
                .noneMatch(item -> item.msg.matches("AdvertisingProxy\\.On(Reward|Interstitial).*")));
    }

    @Test
    public void layoutConfigsApplyByViewNameAdMobsToGoogleNetworksMetasToTheRest() throws Exception {
        // Covers each attribute form the applier accepts: visibility, sizes in dp, weight,
        // gravity, layered margins, and backgrounds given as resource references, hex, color
        // names, a bare number or a resource name. An unknown view name is included too.
        String admob = "{\"top_title_container\":{\"visibility\":\"visible\"},\"cta_title_layout\":{\"visibility\":\"visible\"},"
                + "\"cta_button_layout\":{\"visibility\":\"gone\"},\"native_root_container\":{\"clickFullScreen\":true},"
                + "\"media_layout\":{\"layout_height\":300,\"topOffHeight\":30},"
                + "\"title_text_view\":{\"layout_width\":\"wrap_content\",\"layout_weight\":2,\"gravity\":\"center\",\"layout_margin\":4,"
                + "\"layout_marginHorizontal\":6,\"layout_marginTop\":8,\"layout_marginStart\":10},"
                + "\"body_text_layout\":{\"gravity\":\"bottom|right\"},\"cta_body_text\":{\"layout_gravity\":\"end\"},"
                + "\"cta_ad_text_view\":{\"visibility\":\"shown\",\"layout_width\":\"48\",\"background\":\"@drawable/none\"},"
                + "\"icon_image_view\":{\"background\":\"#FF00FF00\"},\"options_view\":{\"background\":\"transparent\"},"
                + "\"top_container\":{\"background\":\"red\"},\"content_layout\":{\"background\":4278190335},"
                + "\"xa_inters_streamer_img\":{\"background\":\"native_ad_background\"},\"cta_button\":{\"background\":\"@mipmap/ad_close\"},"
                + "\"no_such_view\":{\"visibility\":\"gone\"}}";
        String meta = "{\"media_layout\":{\"layout_height\":100}}";
        // Both layouts are JSON-quoted, so they reach initAdsBidding as string values rather than
        // nested objects.
        bidding(1, ",\"NativeAdmobLayout\":" + JSONObject.quote(admob) + ",\"NativeMetaLayout\":" + JSONObject.quote(meta));
        AppLovinSdk.Host.serve("n", nativeAd("Google AdMob", 0.02, 1.5f));
        proxy.setNativeUnitIds("n");
        idle();
        proxy.showNativeAd("menu");
        idle();

        assertEquals("Title Google AdMob", ((TextView) view(R.id.top_title_text)).getText().toString());
        assertSame(icon, ((ImageView) view(R.id.top_icon_image_view)).getDrawable());
        assertEquals("Title Google AdMob", ((TextView) view(R.id.cta_title_text)).getText().toString());
        assertEquals("Body Google AdMob", ((TextView) view(R.id.cta_body_text)).getText().toString());
        assertSame(icon, ((ImageView) view(R.id.cta_title_icon)).getDrawable());
        assertEquals(View.GONE, view(R.id.cta_button_layout).getVisibility());
        // layout_height is in dp, so 300 dp at density 2 gives 600 px.
        assertEquals(600, view(R.id.media_layout).getLayoutParams().height);
        // The expected top margin is minus half of topOffHeight plus media height plus 240: -(30 +
        // 600 + 240) / 2 = -435.
        assertEquals(-(30 + 600 + 240) / 2, ((FrameLayout.LayoutParams) view(R.id.top_layout).getLayoutParams()).topMargin);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(R.id.ad_container).getLayoutParams().height);
        assertEquals(R.mipmap.big_close, closeArt());

        TextView title = view(R.id.title_text_view);
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, titleParams.width);
        assertEquals(2, titleParams.weight, 0);
        assertEquals(Gravity.CENTER, title.getGravity());
        // More specific margins win, and values double at density 2. Start is marginStart 10 → 20,
        // top is marginTop 8 → 16, right is marginHorizontal 6 → 12, and bottom falls back to
        // layout_margin 4 → 8.
        assertEquals(List.of(20, 16, 12, 8), List.of(titleParams.getMarginStart(), titleParams.topMargin,
                titleParams.rightMargin, titleParams.bottomMargin));
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((RelativeLayout) view(R.id.body_text_layout)).getGravity());
        assertEquals(Gravity.END, ((FrameLayout.LayoutParams) view(R.id.cta_body_text).getLayoutParams()).gravity);
        // Checks applyGravity on a RelativeLayout child: "top|right" should set only
        // ALIGN_PARENT_TOP and ALIGN_PARENT_RIGHT to RelativeLayout.TRUE (-1), with every other
        // alignment rule left at 0.
        RelativeLayout parent = new RelativeLayout(game);
        View child = new View(game);
        parent.addView(child);
        ViewAttributeApplier.applyGravity(child, new JSONObject("{\"layout_gravity\":\"top|right\"}"));
        int[] rules = ((RelativeLayout.LayoutParams) child.getLayoutParams()).getRules();
        assertEquals(List.of(-1, -1, 0, 0, 0, 0, 0, 0, 0), IntStream.of(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.ALIGN_PARENT_START, RelativeLayout.ALIGN_PARENT_END, RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_IN_PARENT).mapToObj(rule -> rules[rule]).toList());
        View adText = view(R.id.cta_ad_text_view);
        // The unrecognized visibility value "shown" leaves the view GONE. The string width "48"
        // still counts as 48 dp, giving 96 px, and "@drawable/none" clears the background.
        assertEquals(View.GONE, adText.getVisibility());
        assertEquals(96, adText.getLayoutParams().width);
        assertNull(adText.getBackground());
        assertEquals(Color.GREEN, background(R.id.icon_image_view));
        assertEquals(Color.TRANSPARENT, background(R.id.options_view));
        assertEquals(Color.RED, background(R.id.top_layout));
        // A bare number is read as a packed color, which this test expects to be Color.BLUE.
        assertEquals(Color.BLUE, background(R.id.content_layout));
        // A plain name that is not a color is resolved as a resource, which this test expects to
        // give white.
        assertEquals(Color.WHITE, background(R.id.xa_inters_streamer_img));
        assertEquals(R.mipmap.ad_close, shadowOf(view(R.id.cta_button).getBackground()).getCreatedFromResId());

        AppLovinSdk.Host.serve("n", nativeAd("Mintegral", 0.02, 1.5f));
        close();
        proxy.showNativeAd("menu");
        idle();
        // The next ad is a Mintegral one. It gets the default 720 / 1.5 = 480 px media height, and
        // the AdMob settings from the previous show do not carry over.
        assertEquals(480, view(R.id.media_layout).getLayoutParams().height);
        assertEquals(View.GONE, view(R.id.top_title_container).getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view(R.id.ad_container).getLayoutParams().height);
    }

    @Test
    public void withoutConfigsTheCloseArtFollowsTheNetworkAndMediaHeightStaysWithinBounds() throws Exception {
        bidding(1, "");
        // Each row holds network, aspect ratio, expected media height in px and expected close
        // art. 720 / 1.0 = 720 is capped at 640, 720 / 3.0 = 240 is raised to 360, and NaN falls
        // to 360.
        Object[][] cases = {{"admob", 1.0f, 640, R.mipmap.ad_close}, {"facebook", 3.0f, 360, R.mipmap.big_close}, {"google", Float.NaN, 360, R.mipmap.ad_close}};
        AppLovinSdk.Host.serve("n", nativeAd((String) cases[0][0], 0.02, (float) cases[0][1]));
        proxy.setNativeUnitIds("n");
        idle();
        for (int i = 0; i < cases.length; i++) {
            proxy.showNativeAd("menu");
            idle();
            int media = (int) cases[i][2];
            assertEquals(media, view(R.id.media_layout).getLayoutParams().height);
            // With no config the top offset is 80. For the 640 px case that gives -(80 + 640 +
            // 240) / 2 = -480.
            assertEquals(-(80 + media + 240) / 2, ((FrameLayout.LayoutParams) view(R.id.top_layout).getLayoutParams()).topMargin);
            assertEquals(cases[i][3], closeArt());
            if (i + 1 < cases.length) {
                // The next case's ad is served before close(), because closing triggers the reload
                // that picks it up.
                AppLovinSdk.Host.serve("n", nativeAd((String) cases[i + 1][0], 0.02, (float) cases[i + 1][1]));
            }
            close();
        }
        // The last impression is the NaN case, which is reported to Unity as 0.0.
        assertEquals(0.0, last("OnNativeAdImpression").getDouble("AdAspectRatio"), 0);
    }

    @Test
    public void nativeAdsBidInTheRewardedAndInterstitialSlotsWhenMetaAtZeroOutbiddingOrAlone() throws Exception {
        bidding(1, "");
        AppLovinSdk.Host.serve("r", new MaxAd("applovin", 0.02, "cr-r", "exact", null));
        AppLovinSdk.Host.serve("n", nativeAd("admob", 0.05, 1.5f));
        proxy.setRewardUnitIds("r");
        proxy.setNativeUnitIds("n");
        idle();

        // The native ad at 0.05 outbids the rewarded ad at 0.02, so it fills the rewarded slot
        // with PlayMode 1. Only reward callbacks fire, not native ones.
        proxy.showRewardAds("level", 0);
        idle();
        JSONObject shown = last("OnRewardAdShow");
        assertEquals("Native", shown.getString("AdsType"));
        assertEquals(AD_TYPE.Rewarded.ordinal(), shown.getInt("PlayAdType"));
        assertEquals(1, shown.getInt("PlayMode"));
        assertEquals(View.VISIBLE, ((View) view(R.id.ad_container).getParent()).getVisibility());
        AppLovinSdk.Host.serve("n", nativeAd("admob", 0.01, 1.5f));
        close();
        assertEquals("Native", last("OnRewardAdClose").getString("AdsType"));
        assertTrue(unity("OnNativeAdShow").isEmpty() && unity("OnNativeAdClose").isEmpty());

        proxy.showRewardAds("level", 0);
        idle();
        assertEquals("Rewarded", last("OnRewardAdShow").getString("AdsType"));

        // No interstitial unit is registered, so the native ad n fills the interstitial slot
        // alone.
        proxy.showInterstitialAds("menu", 0);
        idle();
        assertEquals("n", last("OnInterstitialAdShow").getString("AdUnitId"));
        close();

        AppLovinSdk.Host.serve("m", nativeAd("Facebook", 0, 1.5f));
        proxy.setNativeUnitIds("n,m");
        idle();
        proxy.showInterstitialAds("menu", 0);
        idle();
        shown = last("OnInterstitialAdShow");
        assertEquals("m", shown.getString("AdUnitId"));
        assertEquals(2, shown.getInt("PlayMode"));
        close();
        assertEquals("Native", last("OnInterstitialAdClose").getString("AdsType"));
    }

    @Test
    public void noFillRetriesAndAnExpiredAdIsNotReadyAndReloads() throws Exception {
        bidding(1, "");
        proxy.setNativeUnitIds("n");
        idle();
        // With nothing served the load fails as "No fill", and a show request then opens nothing,
        // so no close is reported.
        assertEquals("No fill", last("OnNativeAdLoadFailed").getString("Error"));
        proxy.showNativeAd("menu");
        idle();
        assertTrue(unity("OnNativeAdClose").isEmpty());

        MaxAd ad = nativeAd("applovin", 0.02, 1.5f);
        AppLovinSdk.Host.serve("n", ad);
        // The retry after the failure picks up the newly served ad within two seconds.
        idleFor(2000);
        assertTrue(proxy.isReadyNativeAd());

        AppLovinSdk.Host.serve("n", nativeAd("applovin", 0.03, 1.5f));
        // Expiring the loaded ad makes isReadyNativeAd false at once. The looper then reports
        // OnNativeAdClearCache and loads the ad served at 0.03.
        ad.getNativeAd().expire();
        assertFalse(proxy.isReadyNativeAd());
        idle();
        assertEquals(1, unity("OnNativeAdClearCache").size());
        assertEquals(0.03, last("OnNativeAdLoaded").getDouble("Value"), 0);
        assertTrue(proxy.isReadyNativeAd());
    }
}
