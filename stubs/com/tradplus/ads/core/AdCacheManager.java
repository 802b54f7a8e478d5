// Stand-in for the TradPlus SDK's AdCacheManager (ad mediation host): each ad unit's waterfall
// caches, which the host fills through addAdCache.
package com.tradplus.ads.core;

import android.util.SparseArray;

import com.tradplus.ads.core.cache.AdCache;

import java.util.HashMap;
import java.util.Map;

public class AdCacheManager {
    private static final AdCacheManager instance = new AdCacheManager();

    private final Map<String, SparseArray<AdCache>> waterFallCaches = new HashMap<>();

    public static AdCacheManager getInstance() {
        return instance;
    }

    public void addAdCache(String adUnitId, AdCache adCache) {
        SparseArray<AdCache> caches = waterFallCaches.get(adUnitId);
        if (caches == null) {
            caches = new SparseArray<>();
            waterFallCaches.put(adUnitId, caches);
        }
        caches.append(caches.size() == 0 ? 0 : caches.keyAt(caches.size() - 1) + 1, adCache);
    }

    public SparseArray<AdCache> getWaterFallCaches(String adUnitId) {
        return waterFallCaches.get(adUnitId);
    }

    public void removeAdsCache(String adUnitId, String adsourcePlacementId) {
        SparseArray<AdCache> caches = waterFallCaches.get(adUnitId);
        if (caches == null) {
            return;
        }
        for (int i = caches.size() - 1; i >= 0; i--) {
            if (adsourcePlacementId.equals(caches.valueAt(i).getConfigBean().getAdsource_placement_id())) {
                caches.removeAt(i);
            }
        }
    }

    public int getReadyAdNum(String adUnitId) {
        SparseArray<AdCache> caches = waterFallCaches.get(adUnitId);
        return caches == null ? 0 : caches.size();
    }
}
