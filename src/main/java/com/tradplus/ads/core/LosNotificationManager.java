/*
 * Counts, per ad unit and network placement (aspid), how many loss notifications arrive for an ad
 * held in the waterfall cache. When the count reaches a threshold, it evicts that placement's
 * cached ads and stores the reported price. Counts live only in a static in-memory map keyed
 * "adUnitId_aspid", so they reset on use, removal or eviction and are lost when the process ends.
 * Prices are written through SPUtil under the same key and are read once by getStoredPrice, which
 * deletes them. The threshold comes from the local config's price strategy times, and falls back
 * to 3.
 */
package com.tradplus.ads.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.common.SPUtil;
import com.tradplus.ads.base.config.ConfigLoadManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.core.cache.AdCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络广告位Los计数管理器
 */
public class LosNotificationManager {
    
    private static final String TAG = "LosNotificationManager";
    private static final String SP_NAME_LOS_PRICE = "tp_los_price";
    
    /**
     * Holds only nonzero counts, because saveLosCount removes the entry when asked to write 0.
     */
    private static final Map<String, Integer> sLosCountMap = new HashMap<>();
    
    /**
     * Used when the local config is missing or its threshold is not positive.
     */
    private static final int DEFAULT_LOS_LIMIT = 3;
    private static final String SEPARATOR = "_";

    /**
     * 生成缓存key: adunit_id_aspid_id
     *
     * @param adUnitId adUnitId
     * @param aspid    网络广告位ID
     * @return 缓存key
     */
    private static String generateCacheKey(String adUnitId, String aspid) {
        // Returns null when either part is empty; otherwise, for example, "unitA" and "123" give
        // "unitA_123".
        if (TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(aspid)) {
            return null;
        }
        return adUnitId + SEPARATOR + aspid;
    }

    /**
     * 处理Los通知
     *
     * @param adUnitId adUnitId
     * @param aspid    网络广告位ID
     * @param price    价格
     */
    public static void handleLosNotification(String adUnitId, String aspid, Double price) {
        LogUtil.ownShow("handleLosNotification adunitid == " + adUnitId + ",aspid == " + aspid + ",price == " + price);
        Context context = GlobalTradPlus.getInstance().getContext();
        // Without a context or both ids, the notification is ignored and no count changes.
        if (context == null || TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(aspid)) {
            return;
        }

        // A loss is only counted if this unit's waterfall cache holds an ad whose config placement
        // id equals aspid; otherwise the count is left untouched.
        SparseArray<AdCache> adCaches = AdCacheManager.getInstance().getWaterFallCaches(adUnitId);
        if (adCaches == null || adCaches.size() == 0) {
            LogUtil.ownShow("handleLosNotification adCaches == null or size == 0");
            return;
        }

        AdCache targetCache = null;
        // The first matching cache wins, and it is used only to prove the placement is cached.
        for (int i = 0; i < adCaches.size(); i++) {
            AdCache cache = adCaches.valueAt(i);
            if (cache != null && cache.getConfigBean() != null && aspid.equals(cache.getConfigBean().getAdsource_placement_id())) {
                targetCache = cache;
                break;
            }
        }

        if (targetCache == null) {
            LogUtil.ownShow("handleLosNotification targetCache == null for aspid: " + aspid);
            return;
        }

        String cacheKey = generateCacheKey(adUnitId, aspid);
        if (TextUtils.isEmpty(cacheKey)) {
            LogUtil.ownShow("handleLosNotification cacheKey == null");
            return;
        }
        int currentCount = getLosCount(context, cacheKey);
        int losLimit = getLosLimit(adUnitId);
        
        LogUtil.ownShow("handleLosNotification currentCount == " + currentCount +",losLimit ==" + losLimit );

        // Example with limit 3: the first two notifications store counts 1 and 2. The third makes
        // the count 3, which is at least 3, so the price is saved, the count is reset and the
        // caches are removed. With limit 1, the first notification evicts at once.
        currentCount ++;
        if (currentCount >= losLimit) {
            // A null, zero or negative price is not saved, so any price stored earlier for this
            // key stays.
            if (price != null && price > 0) {
                savePrice(context, cacheKey, price);
            }
            // The count is reset before eviction, so the next round for this placement starts from
            // zero.
            saveLosCount(context, cacheKey, 0);
            LogUtil.ownShow("handleLosNotification removeAdsCache adunitid== " + adUnitId + ",aspid ==" + aspid );
            AdCacheManager.getInstance().removeAdsCache(adUnitId, aspid);
            LogUtil.ownShow("handleLosNotification getReadyAdNum == " + AdCacheManager.getInstance().getReadyAdNum(adUnitId));
        } else {
           saveLosCount(context,cacheKey,currentCount);
        }
        
    }

    /**
     * 广告使用时调用 - 重置Los计数
     *
     * @param adUnitId adUnitId
     * @param aspid    网络广告位ID
     */
    public static void onCacheUsed(String adUnitId, String aspid) {
        if (TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(aspid)) {
            return;
        }
        
        String cacheKey = generateCacheKey(adUnitId, aspid);
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        // Passes a null context because saveLosCount only touches the in-memory map.
        saveLosCount(null, cacheKey, 0);
    }

    /**
     * 广告从队列中移除时调用 - 重置Los计数
     *
     * @param adUnitId adUnitId
     * @param aspid    网络广告位ID
     */
    public static void onCacheRemoved(String adUnitId, String aspid) {
        if (TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(aspid)) {
            return;
        }
        
        String cacheKey = generateCacheKey(adUnitId, aspid);
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        
        saveLosCount(null, cacheKey, 0);
    }

    /**
     * 获取存储的价格（获取后会清除）
     *
     * @param adUnitId adUnitId
     * @param aspid    网络广告位ID
     * @return 价格，如果不存在返回0
     */
    public static double getStoredPrice(String adUnitId, String aspid) {
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(adUnitId) || TextUtils.isEmpty(aspid)) {
            return 0;
        }
        
        String cacheKey = generateCacheKey(adUnitId, aspid);
        if (TextUtils.isEmpty(cacheKey)) {
            return 0;
        }
        
        // Returns 0 when no price is stored. The value was kept as a float, so 1.23 comes back as
        // about 1.2300000190734863.
        float priceFloat = SPUtil.getFloat(context, SP_NAME_LOS_PRICE, cacheKey, 0.0f);
        double price = priceFloat;

        // Deletes only a positive value, which makes each stored price readable once.
        if (priceFloat > 0) {
            SPUtil.delete(context, SP_NAME_LOS_PRICE, cacheKey);
        }
        
        return price;
    }

    /**
     * 获取Los计数
     *
     * @param context  上下文
     * @param cacheKey 缓存key
     * @return Los计数
     */
    private static int getLosCount(Context context, String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return 0;
        }

        // The context is not used; counts come only from memory, so they do not survive a restart.
        Integer count = sLosCountMap.get(cacheKey);
        if (count != null) {
            return count;
        }
        return 0;
    }
    
    private static void saveLosCount(Context context, String cacheKey, int count) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        if (count == 0) {
            sLosCountMap.remove(cacheKey);
        } else {
            sLosCountMap.put(cacheKey,count);
        }
    }
    
    /**
     * 保存价格
     *
     * @param context  上下文
     * @param cacheKey 缓存key
     * @param price    价格
     */
    private static void savePrice(Context context, String cacheKey, double price) {
        if (context == null || TextUtils.isEmpty(cacheKey)) {
            return;
        }
        
        // Narrowed to float because the value is stored with putFloat.
        SPUtil.putFloat(context, SP_NAME_LOS_PRICE, cacheKey, (float) price);
        LogUtil.ownShow("savePrice : " + price);
    }
    
    /**
     * 从本地配置中获取Los阈值
     *
     * @param adUnitId adUnitId 广告位ID
     * @return Los阈值，默认为3
     */
    private static int getLosLimit(String adUnitId) {
        ConfigResponse configResponse = ConfigLoadManager.getInstance().getLocalConfigResponse(adUnitId);
        // A missing config or a non-positive value falls through to the default of 3.
        if (configResponse != null && configResponse.getPrice_strategy_times() > 0) {
            return configResponse.getPrice_strategy_times();
        }

        return DEFAULT_LOS_LIMIT;
    }
}
