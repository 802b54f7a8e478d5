/*
 * Checks the banner video step: it takes the banner content view out of the flow context, tags it
 * with itself, adds its video container, starts the video loading and publishes the ad under
 * "banner_ad". Destroying the component undoes each of these. A missing view or missing ad
 * response fails the step with 30102 before anything is added to the view.
 */
package com.vallania.sdk.flow.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.banner.VisibilityTrackingView;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.FlowExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerVideoComponentTest {
    private VisibilityTrackingView view;

    @Before
    public void setUp() {
        AppContextHolder.current().init(RuntimeEnvironment.getApplication());
        view = new VisibilityTrackingView(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppContextHolder.current().init(null);
    }

    @Test
    public void claimsContentViewAddsVideoAndProceedsThenDestroyReleases() throws Exception {
        FlowContext context = new FlowContext(new JSONObject());
        context.put("banner_content_view", view);
        AdResponse adResponse = new AdResponse(new JSONObject());
        context.put("show_ad", adResponse);
        FlowExecutor executor = new FlowExecutor(context);
        BannerVideoComponent component = new BannerVideoComponent();

        executor.run(component, new JSONObject());

        assertTrue(executor.proceeded);
        assertNull(executor.error);
        // The component removes the view from the context on success, so no later step can claim
        // the same view.
        assertFalse(context.containsKey("banner_content_view"));
        // The view's tag points back to the component that owns it.
        assertSame(component, view.getTag());
        // The video container's view must be the first child of the content view.
        assertSame(component.videoContainer.containerView, view.getChildAt(0));
        assertTrue(component.videoManager.loading);
        assertSame(adResponse, context.get("banner_ad"));

        // Destroy releases the video manager, empties the content view and removes "banner_ad"
        // from the context.
        component.onDestroy("closed");

        assertTrue(component.videoManager.released);
        assertEquals(0, view.getChildCount());
        assertFalse(context.containsKey("banner_ad"));
    }

    @Test
    public void missingContentViewOrResponseReports30102() throws Exception {
        FlowContext noView = new FlowContext(new JSONObject());
        noView.put("show_ad", new AdResponse(new JSONObject()));
        FlowExecutor executor = new FlowExecutor(noView);
        executor.run(new BannerVideoComponent(), new JSONObject());
        // Missing view and missing ad response share error code 30102, and the executor does not
        // proceed in either case.
        assertEquals(30102, executor.error.code);
        assertFalse(executor.proceeded);

        FlowContext noAd = new FlowContext(new JSONObject());
        noAd.put("banner_content_view", view);
        FlowExecutor noAdExecutor = new FlowExecutor(noAd);
        noAdExecutor.run(new BannerVideoComponent(), new JSONObject());
        assertEquals(30102, noAdExecutor.error.code);
        assertFalse(noAdExecutor.proceeded);
        // The shared view stays empty, so the failed run attached nothing before reporting the
        // error.
        assertEquals(0, view.getChildCount());
    }
}
