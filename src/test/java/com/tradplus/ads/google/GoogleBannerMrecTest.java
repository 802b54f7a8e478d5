/*
 * Runs one set of checks on two wrappers: GoogleBannerMrec around an AdView and
 * AdManagerBannerMrec around an AdManagerAdView. Each hands back its banner as both network object
 * and render view, and reports native type 1 with no media views. Each forwards show, click and
 * close only once a show listener is set. On clean, each detaches the banner, clears its
 * AdListener and destroys it once.
 */
package com.tradplus.ads.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.bean.TPBaseAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GoogleBannerMrecTest {
    private static List<String> heard(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Events are passed as Runnables and the listener getter as a Supplier so one body serves both
     * wrapper classes. The supplier is read only after clean, so it sees the listener as clean
     * left it.
     */
    private static void check(TPBaseAd ad, View banner, Runnable shown, Runnable clicked, Runnable closed,
                              Supplier<AdListener> listener, String destroyed) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(ad.getRenderView());
        assertSame(banner, ad.getNetworkObj());
        assertSame(banner, ad.getRenderView());
        assertTrue(ad.getMediaViews().isEmpty());
        assertEquals(1, ad.getNativeAdType());

        // Resetting makes heard list only this wrapper's lines; without it, the second call would
        // also see the first wrapper's TradPlus and GoogleAds lines.
        ShadowLog.reset();
        shown.run();
        assertTrue(heard("TradPlus").isEmpty());
        ad.setShowListener(new TPShowAdapterListener());
        shown.run();
        clicked.run();
        closed.run();
        assertEquals(List.of("onAdShown", "onAdClicked", "onAdClosed"), heard("TradPlus"));

        ad.clean();
        ad.clean();
        assertNull(banner.getParent());
        assertNull(listener.get());
        assertEquals(List.of(destroyed), heard("GoogleAds"));
    }

    @Test
    public void bothWrappersHandTheLoadedBannerForwardShowEventsAndCleanOnce() {
        Application app = RuntimeEnvironment.getApplication();
        AdView adView = new AdView(app);
        // A listener is set beforehand so the check can see clean set it to null.
        adView.setAdListener(new AdListener() {});
        GoogleBannerMrec google = new GoogleBannerMrec(adView);
        check(google, adView, google::onAdShown, google::onAdClicked, google::onAdClosed,
                adView::getAdListener, "AdView destroy");

        AdManagerAdView adManagerView = new AdManagerAdView(app);
        adManagerView.setAdListener(new AdListener() {});
        AdManagerBannerMrec adManager = new AdManagerBannerMrec(adManagerView);
        check(adManager, adManagerView, adManager::onAdShown, adManager::onAdClicked, adManager::onAdClosed,
                adManagerView::getAdListener, "AdManagerAdView destroy");
    }
}
