/*
 * Contract an ad backend implements: set-up from JSON strings and per-format callbacks, ad unit
 * ids given as strings, readiness checks and show calls for interstitial, rewarded and native ads,
 * banner load, show and hide, extra data, event logging, debugger screens and a country code.
 */
package com.meldaro.sdk.ads.common;

import org.json.JSONObject;

public interface IAdvertising {
    void initAdsBidding(String json);
    /**
     * The four callbacks are taken in order for rewarded, interstitial, native and banner ads.
     */
    void initialize(String json, BaseAdsEvent rewardAdsCallback, BaseAdsEvent interstitialAdsCallback, BaseAdsEvent nativeAdCallback, BaseAdsEvent bannerCallback);
    void loadBanner();
    void setInterstitialUnitIds(String adUnitIds);
    void setRewardUnitIds(String adUnitIds);
    void setNativeUnitIds(String adUnitIds);
    boolean isReadyInterstitial(int index);
    boolean isReadyRewardAd(int index);
    boolean isReadyNativeAd();
    void showInterstitialAds(String place, int index);
    void showRewardAds(String place, int index);
    void showNativeAd(String placement);
    void showBanner();
    void hideBanner();
    void setExternalData(JSONObject externalData);
    void logEvent(String eventName, JSONObject params);
    void showMediationDebugger();
    void showCreativeDebugger();
    String getCountryCode();
}
