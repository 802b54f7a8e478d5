/*
 * Turns ad-impression messages into analytics events. initialize stores the platform name and
 * registers one shared handler with DispatchCenter under four AdvertisingProxy impression keys, so
 * when GameActivity.sendToUnity sends one of those messages the handler parses its JSON and tracks
 * an event through ThinkingAnalyticsSDK.
 */
package com.meldaro.sdk.thinkingAnalytics;

import com.meldaro.sdk.framework.DispatchCenter;
import com.meldaro.sdk.framework.IDispatchEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAdRevenue {
    private static final ThinkingAdRevenue _instance = new ThinkingAdRevenue();

    public static ThinkingAdRevenue getInstance() {
        return _instance;
    }

    /**
     * Read each time an impression is handled; with platform "demo" the tracked event is named
     * demo_sdk_postbacks.
     */
    private String _adPlatform;

    public void initialize(String adPlatform){
        _adPlatform = adPlatform;
        registerHandler();
    }

    private void registerHandler() {
        // The same handler object is registered each time and DispatchCenter keeps a set per key,
        // so calling initialize again adds no duplicates.
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnRewardAdImpression", _onAdImpression);
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnInterstitialAdImpression", _onAdImpression);
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnBannerImpression", _onAdImpression);
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnNativeAdImpression", _onAdImpression);
    }

    private final IDispatchEvent _onAdImpression = (message) -> {
        try {
            // Every key read here, including Precision and MaxCountryCode, is required: a missing
            // one throws JSONException, which is printed, and no event is tracked.
            JSONObject json = new JSONObject(message);
            String mediation = json.getString("Mediation");
            String currencyCode = json.getString("CurrencyCode");
            double value = json.getDouble("Value");
            String adUnitId = json.getString("AdUnitId");
            String adsType = json.getString("AdsType");
            String placement = json.getString("Placement");

            Map<String, Object> map = new HashMap<>();
            map.put("ad_source", mediation);
            map.put("ad_unit_id", adUnitId);
            map.put("ad_format", adsType);
            map.put("AdsType", placement);
            map.put("value", value);
            map.put("currency", currencyCode);
            map.put("precision", json.getString("Precision"));
            //MAX adds
            map.put("max_country_code", json.getString("MaxCountryCode"));
            JSONObject withProperties = new JSONObject(map);
            ThinkingAnalyticsSDK.getInstance().track(_adPlatform + "_sdk_postbacks", withProperties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    };
}
