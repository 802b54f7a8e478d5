/*
 * Exercises LosNotificationManager, which counts loss notices per ad unit and placement against a
 * per-unit limit taken from the local config. When a cached placement reaches the limit, its cache
 * is removed and the notice price is stored for a single read by getStoredPrice. Reaching the
 * limit restarts the count, and so do onCacheUsed and onCacheRemoved. Notices for placements with
 * no cache, with empty ids or with no context change nothing. AdCacheManager and ConfigLoadManager
 * are singletons, so each test uses its own unit id to keep its counts and caches apart.
 */
package com.tradplus.ads.core;

import static org.junit.Assert.assertEquals;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.core.cache.AdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LosNotificationManagerTest {
    private final AdCacheManager caches = AdCacheManager.getInstance();

    @Before
    public void setUp() {
        // A context is needed for notices to take effect; the last test shows that a null context
        // turns them into no-ops.
        GlobalTradPlus.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Stores a local config whose price_strategy_times becomes the unit's notice limit.
     */
    private static void limit(String adUnitId, int times) {
        ConfigResponse config = new ConfigResponse();
        config.setPrice_strategy_times(times);
        ConfigLoadManager.getInstance().setLocalConfigResponse(adUnitId, config);
    }

    @Test
    public void limitthNoticeRemovesCacheStoresPriceOnceAndRestartsCount() {
        limit("unitA", 2);
        caches.addAdCache("unitA", new AdCache("p1"));
        caches.addAdCache("unitA", new AdCache("p2"));

        // With a limit of 2, the first notice brings p1 to 1 and both caches stay. The second
        // brings it to 2 and removes p1, leaving only p2.
        LosNotificationManager.handleLosNotification("unitA", "p1", 1.5);
        assertEquals(2, caches.getReadyAdNum("unitA"));
        LosNotificationManager.handleLosNotification("unitA", "p1", 1.5);
        assertEquals(1, caches.getReadyAdNum("unitA"));
        assertEquals("p2", caches.getWaterFallCaches("unitA").valueAt(0).getConfigBean().getAdsource_placement_id());
        // The stored price is returned once; the second read gives 0.
        assertEquals(1.5, LosNotificationManager.getStoredPrice("unitA", "p1"), 0);
        assertEquals(0, LosNotificationManager.getStoredPrice("unitA", "p1"), 0);

        // With p1 re-added, a single notice at 2.0 leaves 2 ready, so the count restarted from 0
        // when the cache was removed instead of carrying on at 2.
        caches.addAdCache("unitA", new AdCache("p1"));
        LosNotificationManager.handleLosNotification("unitA", "p1", 2.0);
        assertEquals(2, caches.getReadyAdNum("unitA"));
    }

    /**
     * No limit is configured for unitB, and the trace shows a default of 3. p1 reaches 2,
     * onCacheUsed resets it, and two more notices bring it back to 2. The null-price notice is
     * then its third, which removes it.
     */
    @Test
    public void defaultLimitCountsOnlyCachedPlacementsAndResetsOnUseOrRemoval() {
        caches.addAdCache("unitB", new AdCache("p1"));
        // p9 has no cache yet, so these two notices are not counted; had they counted, p9 would
        // hit 3 at its next notice.
        LosNotificationManager.handleLosNotification("unitB", "p9", 1.0);
        LosNotificationManager.handleLosNotification("unitB", "p9", 1.0);
        caches.addAdCache("unitB", new AdCache("p9"));
        LosNotificationManager.handleLosNotification("unitB", "p9", 1.0);
        LosNotificationManager.handleLosNotification("unitB", "p1", 1.0);
        LosNotificationManager.handleLosNotification("unitB", "p1", 1.0);
        // Without these resets, p1 would reach 3 on its next notice and be removed, leaving 1
        // ready instead of 2.
        LosNotificationManager.onCacheUsed("unitB", "p1");
        LosNotificationManager.onCacheRemoved("unitB", "p9");
        LosNotificationManager.handleLosNotification("unitB", "p1", 1.0);
        LosNotificationManager.handleLosNotification("unitB", "p1", 1.0);
        LosNotificationManager.handleLosNotification("unitB", "p9", 1.0);
        LosNotificationManager.handleLosNotification("unitB", "p9", 1.0);
        assertEquals(2, caches.getReadyAdNum("unitB"));

        // Null and negative prices still count and remove the cache, but the stored price reads 0
        // for both placements.
        LosNotificationManager.handleLosNotification("unitB", "p1", null);
        LosNotificationManager.handleLosNotification("unitB", "p9", -1.0);
        assertEquals(0, caches.getReadyAdNum("unitB"));
        assertEquals(0, LosNotificationManager.getStoredPrice("unitB", "p1"), 0);
        assertEquals(0, LosNotificationManager.getStoredPrice("unitB", "p9"), 0);
    }

    @Test
    public void emptyIdsOrNoContextDoNothing() {
        limit("unitC", 1);
        caches.addAdCache("unitC", new AdCache("p1"));
        // With no context the notice is ignored, even though a limit of 1 would otherwise remove
        // p1.
        GlobalTradPlus.getInstance().setContext(null);
        LosNotificationManager.handleLosNotification("unitC", "p1", 3.0);
        assertEquals(1, caches.getReadyAdNum("unitC"));

        GlobalTradPlus.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Notices with an empty placement id or an empty unit id are ignored.
        LosNotificationManager.handleLosNotification("unitC", "", 3.0);
        LosNotificationManager.handleLosNotification("", "p1", 3.0);
        assertEquals(1, caches.getReadyAdNum("unitC"));
        LosNotificationManager.handleLosNotification("unitC", "p1", 3.0);
        assertEquals(0, caches.getReadyAdNum("unitC"));

        // With no context, getStoredPrice gives 0 and does not consume the stored 3.0, which the
        // last read still returns.
        GlobalTradPlus.getInstance().setContext(null);
        assertEquals(0, LosNotificationManager.getStoredPrice("unitC", "p1"), 0);
        GlobalTradPlus.getInstance().setContext(RuntimeEnvironment.getApplication());
        assertEquals(0, LosNotificationManager.getStoredPrice("unitC", ""), 0);
        assertEquals(3.0, LosNotificationManager.getStoredPrice("unitC", "p1"), 0);
    }
}
