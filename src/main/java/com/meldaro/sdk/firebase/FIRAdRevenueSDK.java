/*
 * Turns each ad-impression event from the dispatch center into two Firebase Analytics events.
 * initialize stores the ad platform name and registers one shared handler for the four
 * AdvertisingProxy impression events. The handler parses the event's JSON arguments, maps them
 * onto ad revenue parameters, and logs them through FirebaseSDK both as the standard AD_IMPRESSION
 * event and as ad_impression_revenue.
 */
package com.meldaro.sdk.firebase;

import com.meldaro.sdk.framework.DispatchCenter;
import com.meldaro.sdk.framework.IDispatchEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FIRAdRevenueSDK {
    private static final FIRAdRevenueSDK _instance = new FIRAdRevenueSDK();

    private String _adPlatform;

    public static FIRAdRevenueSDK getInstance() { return _instance; }

    public void initialize(String platform) {
        _adPlatform = platform;
        registerHandler();
    }

    private void registerHandler() {
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnRewardAdImpression", _onAdImpression);
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnInterstitialAdImpression", _onAdImpression);
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnBannerImpression", _onAdImpression);
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnNativeAdImpression", _onAdImpression);
    }

    /**
     * If the arguments are not valid JSON or any of Mediation, CurrencyCode, Value, AdCreativeId,
     * AdsType or Precision is missing, the resulting JSONException is caught and neither event is
     * logged.
     */
    private final IDispatchEvent _onAdImpression = args -> {
        try {
            JSONObject body = new JSONObject(args);
            String source = body.getString("Mediation");
            String currency = body.getString("CurrencyCode");
            double revenue = body.getDouble("Value");
            String unitName = body.getString("AdCreativeId");
            String format = body.getString("AdsType");

            HashMap<String,Object> parameters = new HashMap<>();
            parameters.put("ad_platform",_adPlatform);
            parameters.put("ad_source", source);
            parameters.put("ad_unit_name", unitName);
            parameters.put("ad_format",format);
            // Revenue stays a double, so FirebaseSDK.setBundleValue stores it with putDouble;
            // Precision is read with getString, so a numeric precision is sent as text.
            parameters.put("value",revenue);
            parameters.put("precision",body.getString("Precision"));
            parameters.put("currency",currency);
            JSONObject jsonObject = new JSONObject(parameters);

            FirebaseSDK.getInstance().logEvent( FirebaseAnalytics.Event.AD_IMPRESSION,jsonObject);
            FirebaseSDK.getInstance().logEvent("ad_impression_revenue", jsonObject);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    };
}
