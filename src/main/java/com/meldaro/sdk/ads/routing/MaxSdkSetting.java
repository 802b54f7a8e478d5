package com.meldaro.sdk.ads.routing;

import com.meldaro.sdk.ads.max.IAdsCallback;
import com.meldaro.sdk.ads.max.IAmazonAdsController;

/**
 * Callbacks and controllers passed per ad type; the native handle gets no callback: its controllers
 * reach nativeAdsCallback through AdsCallbackRouter.
 */
public class MaxSdkSetting {
    public IAdsCallback interstitialAdsCallback;
    public IAdsCallback rewardAdsCallback;
    public IAdsCallback nativeAdsCallback;

    public IAmazonAdsController interstitialAmazonAdsController;
    public IAmazonAdsController rewardAmazonAdsController;
}
