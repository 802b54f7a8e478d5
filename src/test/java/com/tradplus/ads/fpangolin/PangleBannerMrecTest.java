/*
 * Checks PangleBannerMrec, which wraps a Pangle banner ad and its view as a TradPlus ad. It sizes
 * the view to 300x250, and forwards show, click and close only once a show listener is set.
 * Cleaning destroys the banner once but leaves the view in its parent.
 */
package com.tradplus.ads.fpangolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PangleBannerMrecTest {
    private static List<String> heard(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void wrapsLoadedBannerAtMrecSizeForwardsShowEventsAndCleansOnce() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalTradPlus.getInstance().setContext(app);
        PAGBannerAd banner = new PAGBannerAd();
        View bannerView = new View(app);
        PangleBannerMrec ad = new PangleBannerMrec(bannerView, banner);
        FrameLayout parent = new FrameLayout(app);
        parent.addView(ad.getRenderView());

        // No density qualifier is set here, so these are the values at this runner's default
        // density; the Meta test at xhdpi reads double.
        assertEquals(300, bannerView.getLayoutParams().width);
        assertEquals(250, bannerView.getLayoutParams().height);
        assertSame(banner, ad.getNetworkObj());
        assertSame(bannerView, ad.getRenderView());
        assertTrue(ad.getMediaViews().isEmpty());
        assertEquals(1, ad.getNativeAdType());

        // No show listener is set yet, so the close event logs nothing.
        ad.onAdClosed();
        assertTrue(heard("TradPlus").isEmpty());
        ad.setShowListener(new TPShowAdapterListener());
        ad.onAdShown();
        ad.onAdClicked();
        ad.onAdClosed();
        assertEquals(List.of("onAdShown", "onAdClicked", "onAdClosed"), heard("TradPlus"));

        // A single "PAGBannerAd destroy" line follows two cleans, and the view stays attached,
        // unlike the Meta and Google wrappers, which detach it.
        ad.clean();
        ad.clean();
        assertSame(parent, bannerView.getParent());
        assertEquals(List.of("PAGBannerAd destroy"), heard("Pangle"));
    }
}
