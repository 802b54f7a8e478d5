/*
 * Checks MetaNativeMrec, which wraps a Meta AdView as a TradPlus ad. With a context set, it gives
 * the banner centred FrameLayout params at MREC size. Show events reach the show listener only
 * after one is set. Cleaning detaches the banner from its parent and destroys it once. Without a
 * context, the banner keeps its own layout params.
 */
package com.tradplus.ads.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MetaNativeMrecTest {
    private static List<String> heard(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void wrapsLoadedBannerAtMrecSizeForwardsShowEventsAndCleansOnce() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalTradPlus.getInstance().setContext(app);
        AdView banner = new AdView(app);
        MetaNativeMrec ad = new MetaNativeMrec(banner);
        FrameLayout parent = new FrameLayout(app);
        parent.addView(ad.getRenderView());

        // The xhdpi qualifier sets density 2, so a 300x250 dp size becomes 600x500 pixels.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(600, params.width);
        assertEquals(500, params.height);
        assertEquals(Gravity.CENTER, params.gravity);
        assertSame(banner, ad.getNetworkObj());
        assertSame(banner, ad.getRenderView());
        assertTrue(ad.getMediaViews().isEmpty());
        assertEquals(1, ad.getNativeAdType());

        // No show listener is set yet, so nothing is logged under TradPlus.
        ad.onAdShown();
        assertTrue(heard("TradPlus").isEmpty());
        ad.setShowListener(new TPShowAdapterListener());
        ad.onAdShown();
        ad.onAdClicked();
        assertEquals(List.of("onAdShown", "onAdClicked"), heard("TradPlus"));

        // Two cleans yield a single "AdView destroy" line, and the banner leaves the parent it was
        // added to.
        ad.clean();
        ad.clean();
        assertNull(banner.getParent());
        assertEquals(List.of("AdView destroy"), heard("MetaAds"));
    }

    @Test
    public void withoutContextBannerKeepsItsLayoutParams() {
        // With a null context, the constructor keeps the 320x50 params object on the banner
        // instead of replacing it.
        GlobalTradPlus.getInstance().setContext(null);
        AdView banner = new AdView(RuntimeEnvironment.getApplication());
        ViewGroup.LayoutParams own = new ViewGroup.LayoutParams(320, 50);
        banner.setLayoutParams(own);
        new MetaNativeMrec(banner);
        assertSame(own, banner.getLayoutParams());
    }
}
