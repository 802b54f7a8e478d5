/*
 * Checks BigoBannerMrec, which wraps a loaded Bigo BannerAd and its view as a TradPlus ad. It
 * hands back the banner and the view, and reports native type 1 with no media views. It forwards
 * show events to the show listener only once one is set. Cleaning destroys the banner once and
 * clears its interaction listener.
 */
package com.tradplus.ads.bigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.common.TPError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.BannerAd;

@RunWith(RobolectricTestRunner.class)
public class BigoBannerMrecTest {
    private static List<String> heard(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void wrapsLoadedBannerForwardsShowEventsAndCleansOnce() {
        BannerAd banner = new BannerAd();
        // A listener is set so the test can see clean set it to null.
        banner.setAdInteractionListener(new AdInteractionListener() {});
        View bannerView = new View(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(bannerView);
        BigoBannerMrec ad = new BigoBannerMrec(banner, bannerView);

        assertSame(banner, ad.getNetworkObj());
        assertSame(bannerView, ad.getRenderView());
        assertTrue(ad.getMediaViews().isEmpty());
        assertEquals(1, ad.getNativeAdType());

        // No show listener is set yet, so the event has nowhere to go and nothing is logged under
        // TradPlus.
        ad.onAdShown();
        assertTrue(heard("TradPlus").isEmpty());
        ad.setShowListener(new TPShowAdapterListener());
        ad.onAdShown();
        ad.onAdClicked();
        // The forwarded error line joins message, code and error message with spaces: "Show Failed
        // 7 no view".
        TPError error = new TPError("Show Failed");
        error.setErrorCode("7");
        error.setErrorMessage("no view");
        ad.onAdVideoError(error);
        ad.onAdClosed();
        assertEquals(List.of("onAdShown", "onAdClicked", "onAdVideoError: Show Failed 7 no view", "onAdClosed"),
                heard("TradPlus"));

        // The second clean adds no second "BannerAd destroy" line, and cleaning leaves the view
        // inside its parent.
        ad.clean();
        ad.clean();
        assertNull(banner.getAdInteractionListener());
        assertEquals(List.of("BannerAd destroy"), heard("Bigo"));
        assertSame(parent, bannerView.getParent());
    }
}
