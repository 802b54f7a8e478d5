/*
 * Exercises the end-card containers inside a real AdActivity. The native containers inflate a
 * layout chosen by ad type, orientation and end-card id, show optional templates and a disclaimer,
 * forward icon and content clicks to an EndCardListener, and reveal the close button after the
 * configured delay. The web-view container hosts one ad view. setUp installs a config with the
 * disclaimer switch on and a three-second close delay, which the assertions rely on; tearDown puts
 * back a default config. playNative runs one container through a full round: style, response,
 * clicks, binding, close and a double destroy.
 */
package com.vallania.sdk.flow.components.endcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.setting.model.AdConfig;
import com.vallania.sdk.base.common.view.BaseAdView;
import com.vallania.sdk.base.common.view.DisclaimerView;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.AdActivity;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.context.SceneContext;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndCardContainersTest {
    /**
     * The fragment ends with two closing braces, closing both the disclaimer object and the outer
     * ad JSON, so callers prepend the opening brace and the other fields.
     */
    private static final String DISCLAIMER = "\"disclaimer\":{\"title\":\"Sponsored\",\"content\":\"Paid ad\"}}";
    private AdActivity activity;
    private final List<String> clicks = new ArrayList<>();
    /**
     * This listener is used only for identity checks (assertSame), so it overrides nothing.
     */
    private final EndCardContainerListener containerListener = new EndCardContainerListener() {
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        // The placeholder child gives the root exactly one child; tests then check that a
        // container replaces it rather than adding beside it, and that a null response leaves it
        // in place.
        activity.rootLayout.addView(new View(activity));
        AdConfig config = new AdConfig();
        config.disclaimerSwitch = 1;
        // With a delay of 3, the close button is still hidden after 2 idle seconds and visible
        // after 3; the presenter also reports closeDelaySeconds 3.
        config.endCardCloseDelay = 3;
        SettingManager.INSTANCE.config = config;
    }

    @After
    public void tearDown() {
        SettingManager.INSTANCE.config = new AdConfig();
    }

    private static AdResponse ad(String json) throws Exception {
        return new AdResponse(new JSONObject(json));
    }

    private EndCardListener listenerOf(BaseFullscreenContainer container) {
        return new EndCardListener(container) {
            @Override
            public void onIconClick() {
                clicks.add("icon");
            }

            @Override
            public void onContentClick() {
                clicks.add("content");
            }
        };
    }

    private View find(int id) {
        return activity.rootLayout.findViewById(id);
    }

    /**
     * Moves the paused main looper forward, which runs delayed posts such as showing the close
     * button.
     */
    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs one native container through the ad's round and checks what it shows and does. */
    private void playNative(EndCardHost host, BaseFullscreenContainer base, String json, String layout,
                            boolean templated, boolean disclaimer, int iconColor) throws Exception {
        host.setListener(listenerOf(base));
        // Portrait hides the template title and landscape hides the cta, so the visibility checks
        // below show which orientation's style was used.
        host.applyStyle(new TemplateStyle(new JSONObject(
                "{\"portrait\":{\"title\":{\"visible\":0}},\"landscape\":{\"cta\":{\"visible\":0}}}")));
        AdResponse response = ad(json);

        host.applyResponse(response);

        // After applyResponse the placeholder is replaced by the inflated layout, whose tag names
        // the layout resource that was chosen.
        assertEquals(1, activity.rootLayout.getChildCount());
        assertEquals(layout, activity.rootLayout.getChildAt(0).getTag());
        assertEquals(View.GONE, find(R.id.ad_close).getVisibility());
        assertEquals("Close", ((TextView) find(R.id.ad_close)).getText().toString());
        assertSame(activity.rootLayout.getChildAt(0), ((EndCardContainerView) host).getContainerView());
        View template = ((ViewGroup) find(R.id.template_overlay)).getChildAt(0);
        assertEquals(templated, template != null);
        if (template != null) {
            // Orientation 2 is read as landscape: there only the title shows; in portrait only the
            // cta shows.
            boolean landscape = response.getOrt() == 2;
            assertEquals(landscape ? View.VISIBLE : View.GONE, template.findViewWithTag("title").getVisibility());
            assertEquals(landscape ? View.GONE : View.VISIBLE, template.findViewWithTag("cta").getVisibility());
        }
        assertEquals(disclaimer ? View.VISIBLE : View.GONE, find(R.id.disclaimerMenu).getVisibility());
        assertEquals("Info", ((TextView) find(R.id.disclaimerMenu)).getText().toString());
        DisclaimerView disclaimerView = (DisclaimerView) find(R.id.disclaimerLayout);
        assertEquals(disclaimer ? "Sponsored" : null, disclaimerView.title);
        // The icon color is only checked when a disclaimer shows; the calls below use grey for
        // orientation 1 and white for orientation 2.
        if (disclaimer) {
            assertEquals(iconColor, disclaimerView.iconColor);
        }

        clicks.clear();
        find(R.id.ed_ad_icon).performClick();
        find(R.id.fra_container).performClick();
        assertEquals(List.of("icon", "content"), clicks);

        SceneContext scene = new SceneContext();
        // bindAd hands the scene, the container's root layout, the response, the container itself
        // and the container listener to the template presenter.
        host.bindAd(scene, SettingManager.INSTANCE.config, response, containerListener);
        EndCardPresenter presenter = ((EndCardContainerView) host).getTemplateLayer();
        assertSame(scene, presenter.sceneContext);
        assertSame(base.containerLayout, presenter.rootView);
        assertSame(response, presenter.response);
        assertSame(base, presenter.container);
        assertSame(containerListener, presenter.containerListener);
        // After 2 seconds the close button is still hidden; 1 more second reaches the 3-second
        // delay and it appears. A click then finishes the activity.
        idleFor(2);
        assertEquals(View.GONE, find(R.id.ad_close).getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, find(R.id.ad_close).getVisibility());
        find(R.id.ad_close).performClick();
        assertTrue(activity.isFinishing());

        // The second destroy must not throw; afterwards the presenter is released and the
        // container has dropped its presenter and callback.
        base.destroy();
        base.destroy();
        assertTrue(presenter.released);
        assertNull(base.endCardPresenter);
        assertNull(base.callback);
    }

    @Test
    public void nativeContainersShowTheirEndCardsInTheActivity() throws Exception {
        EndCardNativeContainer first = new EndCardNativeContainer(activity);
        playNative(first, first, "{\"ad_type\":\"rewarded\",\"endcard1_id\":2601,\"ort\":1," + DISCLAIMER,
                "activity_zm_end_card1", true, true, Color.parseColor("#8C8C8C"));
        // The first native container keeps no endCardTemplate reference once destroyed.
        assertNull(first.endCardTemplate);

        // The previous round finished the activity via the close button, so setUp builds a fresh
        // activity and config for each round.
        setUp();
        first = new EndCardNativeContainer(activity);
        playNative(first, first, "{\"ad_type\":\"interstitial_video\",\"endcard1_id\":7,\"ort\":2," + DISCLAIMER,
                "activity_zm_end_card1_land_scape", false, true, Color.WHITE);

        setUp();
        EndCardNativeContainer2 second = new EndCardNativeContainer2(activity);
        playNative(second, second, "{\"ad_type\":\"rewarded\",\"endcard2_id\":2601,\"ort\":2," + DISCLAIMER,
                "activity_zm_end_card2_land_scape", true, true, Color.WHITE);

        setUp();
        second = new EndCardNativeContainer2(activity);
        playNative(second, second, "{\"ad_type\":\"interstitial_video\",\"ort\":1," + DISCLAIMER,
                "activity_zm_end_card2", false, true, Color.parseColor("#8C8C8C"));
    }

    @Test
    public void listenerSetAfterApplyResponseReplacesTheTemplates() throws Exception {
        EndCardNativeContainer first = new EndCardNativeContainer(activity);
        EndCardNativeContainer2 second = new EndCardNativeContainer2(activity);
        for (BaseFullscreenContainer base : List.of(first, second)) {
            EndCardHost host = (EndCardHost) base;
            host.setListener(listenerOf(base));
            // One response carries both end-card ids so the same JSON makes either container build
            // its template.
            host.applyResponse(ad("{\"endcard1_id\":2601,\"endcard2_id\":2601,\"ort\":1}"));
            // The cta view is looked up once; the clicks below go to this same view while only the
            // listener changes.
            View cta = find(R.id.template_overlay).findViewWithTag("cta");
            // With the listener cleared, a cta click records nothing; after a new listener is set,
            // the same view reports "content".
            host.setListener(null);
            cta.performClick();
            assertEquals(List.of(), clicks);
            host.setListener(listenerOf(base));
            cta.performClick();
            assertEquals(List.of("content"), clicks);
            clicks.clear();
        }
    }

    @Test
    public void disclaimerNeedsSwitchAdTypeAndDisclaimer() throws Exception {
        EndCardNativeContainer container = new EndCardNativeContainer(activity);
        String disclaimer = "," + DISCLAIMER;
        // Both cases hide the menu: a banner ad even with a disclaimer, and a rewarded ad without
        // one.
        String[] hidden = {"{\"ad_type\":\"banner\"" + disclaimer, "{\"ad_type\":\"rewarded\"}"};
        for (String json : hidden) {
            container.applyResponse(ad(json));
            assertEquals(json, View.GONE, find(R.id.disclaimerMenu).getVisibility());
        }
        // The switch off hides the menu even for a rewarded ad that has a disclaimer.
        SettingManager.INSTANCE.config.disclaimerSwitch = 0;
        container.applyResponse(ad("{\"ad_type\":\"rewarded\"" + disclaimer));
        assertEquals(View.GONE, find(R.id.disclaimerMenu).getVisibility());

        SettingManager.INSTANCE.config.disclaimerSwitch = 1;
        container.applyResponse(ad("{\"ad_type\":\"rewarded\"" + disclaimer));
        View menu = find(R.id.disclaimerMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Clicking the menu toggles the popup: the first click shows the disclaimer content, the
        // second hides it.
        menu.performClick();
        assertTrue(container.disclaimerPopup.isShowing());
        assertEquals("Paid ad", container.disclaimerPopup.disclaimer.content);
        menu.performClick();
        assertFalse(container.disclaimerPopup.isShowing());
    }

    @Test
    public void nullResponseThrowsBeforeTouchingViewsAndClicksWithoutListenerDoNothing() throws Exception {
        EndCardNativeContainer2 container = new EndCardNativeContainer2(activity);
        View before = activity.rootLayout.getChildAt(0);
        // A null response throws before the placeholder is replaced, so the root is left as it
        // was.
        assertThrows(Exception.class, () -> container.applyResponse(null));
        assertSame(before, activity.rootLayout.getChildAt(0));

        container.applyResponse(ad("{\"ort\":1}"));
        // With no listener set, neither the close nor the icon click finishes the activity.
        find(R.id.ad_close).performClick();
        find(R.id.ed_ad_icon).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void webViewContainerHostsTheAdViewOnce() throws Exception {
        EndCardWebViewContainer container = new EndCardWebViewContainer(activity);

        // Building the web-view container already replaces the placeholder with its layout, with
        // the countdown, volume and close views hidden.
        assertEquals(1, activity.rootLayout.getChildCount());
        assertSame(container.containerLayout, activity.rootLayout.getChildAt(0));
        assertEquals(View.GONE, find(R.id.count_fra).getVisibility());
        assertEquals(View.GONE, find(R.id.volume_fra).getVisibility());
        assertEquals(View.GONE, find(R.id.ad_close).getVisibility());

        BaseAdView adView = new BaseAdView(activity);
        EndCardWebViewListener webViewListener = new EndCardWebViewListener() {
        };
        container.bindAdView(adView, webViewListener);
        assertSame(adView.getAdView(), container.webViewContainer.getChildAt(0));
        assertSame(webViewListener, adView.webViewListener);
        // A second bind on the same container throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> container.bindAdView(adView, webViewListener));

        container.initDisclaimer(ad("{\"ad_type\":\"interstitial_video\"," + DISCLAIMER));
        assertEquals(View.VISIBLE, find(R.id.disclaimerMenu).getVisibility());
        // Orientation is absent from this response, and the disclaimer icon gets the same grey the
        // orientation-1 native rounds expect.
        assertEquals(Color.parseColor("#8C8C8C"), ((DisclaimerView) find(R.id.disclaimerLayout)).iconColor);

        container.setListener(listenerOf(container));
        find(R.id.ed_ad_icon).performClick();
        assertEquals(List.of("icon"), clicks);
        container.bindAd(new SceneContext(), SettingManager.INSTANCE.config, ad("{}"), containerListener);
        EndCardPresenter presenter = container.getTemplateLayer();
        // Three idle seconds reach the configured delay, so the close click finishes the activity.
        idleFor(3);
        find(R.id.ad_close).performClick();
        assertTrue(activity.isFinishing());

        // Destroy also destroys the hosted WebView, releases the presenter and clears the template
        // layer.
        container.destroy();
        assertTrue(shadowOf((WebView) adView.getAdView()).wasDestroyCalled());
        assertTrue(presenter.released);
        assertNull(container.getTemplateLayer());
    }

    @Test
    public void defaultsBindOnlyFullscreenContainerViewsWithConfigAndResponse() throws Exception {
        List<String> calls = new ArrayList<>();
        // The proxy implements both interfaces but is no fullscreen container; it records each
        // method called on it, and an empty list shows the default bindAd touched none.
        EndCardHost viewOnly = (EndCardHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EndCardHost.class, EndCardContainerView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        EndCardHostDefaults.bindAd(viewOnly, new SceneContext(), new AdConfig(), ad("{}"), containerListener);
        assertEquals(List.of(), calls);

        EndCardWebViewContainer container = new EndCardWebViewContainer(activity);
        EndCardPresenter presenter = container.getTemplateLayer();
        // A null config or a null response leaves the presenter unbound, so info stays null.
        container.bindAd(new SceneContext(), null, ad("{}"), containerListener);
        container.bindAd(new SceneContext(), new AdConfig(), null, containerListener);
        assertNull(presenter.info);

        AdResponse response = ad("{}");
        container.bindAd(new SceneContext(), SettingManager.INSTANCE.config, response, containerListener);
        // A full bind copies the configured close delay of 3 into the presenter and sets its
        // response and root view.
        assertEquals(3, presenter.info.closeDelaySeconds);
        assertSame(response, presenter.response);
        assertNotNull(presenter.rootView);
    }
}
