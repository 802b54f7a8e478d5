/*
 * Reports ad impression revenue to AppsFlyer. start initializes the AppsFlyer ad revenue module
 * and creates the single instance, whose constructor subscribes one handler to the four impression
 * events of "AdvertisingProxy" on the DispatchCenter. The handler parses each JSON payload and
 * logs its value with the mediation network chosen at start, adding the payload fields as extra
 * parameters.
 */
package com.meldaro.sdk.appsflyer.adrevenue;

import android.app.Application;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.meldaro.sdk.framework.DispatchCenter;
import com.meldaro.sdk.framework.IDispatchEvent;

import java.util.Currency;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AFAdRevenueSDK {
    private static AFAdRevenueSDK _instance;
    private final MediationNetwork _mediationNetwork;

    public static AFAdRevenueSDK getInstance() {
        // Returns null until start has been called.
        return _instance;
    }

    public AFAdRevenueSDK(MediationNetwork mediationNetwork) {
        _mediationNetwork = mediationNetwork;
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnRewardAdImpression", _onAdImpression);
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnInterstitialAdImpression", _onAdImpression);
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnBannerImpression", _onAdImpression);
        DispatchCenter.getInstance().register("AdvertisingProxy", "OnNativeAdImpression", _onAdImpression);

    }

    public static void start(Application application, int mediationNetwork) {
        // The revenue module is initialized on each call, but the instance and its event
        // registration are created only the first time.
        AppsFlyerAdRevenue.initialize(new AppsFlyerAdRevenue.Builder(application).build());
        if(_instance == null) {
           // The int is an index into MediationNetwork.values(); an index outside the enum throws
           // ArrayIndexOutOfBoundsException.
           _instance = new AFAdRevenueSDK(MediationNetwork.values()[mediationNetwork]);
       }
    }

    public void logAdRevenue(String monetizationNetwork, int mediationNetwork, String currencyISO4217Code, double amount, HashMap<String, String> additionalParameters) {
        // Currency.getInstance throws IllegalArgumentException for an unknown code, and nothing
        // here catches it.
        Currency currency = Currency.getInstance(currencyISO4217Code);
        AppsFlyerAdRevenue.logAdRevenue(monetizationNetwork, MediationNetwork.values()[mediationNetwork], currency, amount, additionalParameters);

    }
    public void logAdRevenue(String monetizationNetwork, String currencyISO4217Code, double amount, HashMap<String, String> additionalParameters) {
        Currency currency = Currency.getInstance(currencyISO4217Code);
        AppsFlyerAdRevenue.logAdRevenue(monetizationNetwork, _mediationNetwork, currency, amount, additionalParameters);
    }

    /**
     * Instance field initializers run before the constructor body, so this lambda already exists
     * when the constructor registers it.
     */
    private final IDispatchEvent _onAdImpression = arg -> {
        try {
            // Every key is required: a missing one throws JSONException, the stack trace is
            // printed and the impression is not logged.
            JSONObject data = new JSONObject(arg);
            String source = data.getString("Mediation");
            String currencyCode = data.getString("CurrencyCode");
            double ecpm = data.getDouble("Value");
            String adUnit = data.getString("AdCreativeId");
            String adType = data.getString("AdsType");
            String placement = data.getString("Placement");
            HashMap<String, String> extra = new HashMap<String, String>();
            extra.put("AdsType", adType);
            extra.put("Mediation", source);
            extra.put("AdUnit", adUnit);
            // Value is both the logged amount and an extra, as Double.toString text, e.g. 0.0125
            // becomes "0.0125".
            extra.put("Value", Double.toString(ecpm));
            extra.put("Precision", data.getString("Precision"));
            extra.put("Placement", placement);
            extra.put("CurrencyCode", currencyCode);
            // Unit, type and placement are repeated under snake_case keys, so each appears under
            // both naming styles.
            extra.put("ad_unit", adUnit);
            extra.put("ad_type", adType);
            extra.put("placement", placement);
            logAdRevenue(source, currencyCode, ecpm, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };
}
