/*
 * Events a BaseAdsController reports as its ad is requested, loaded, shown, closed or paid, each
 * passing the controller itself.
 */
package com.meldaro.sdk.ads.max;

public interface IAdsCallback {
    void onAdsRequest(BaseAdsController control);
    void onNewPlatformAd(BaseAdsController control);
    void onAdLoaded(BaseAdsController control);
    void onAdLoadFailed(BaseAdsController control, String error);
    void onAdClicked(BaseAdsController control);
    void onAdDisplayed(BaseAdsController control);
    /**
     * canLoad is true after a normal hide, and false when the ad was not ready or failed to show.
     */
    void onAdClose(BaseAdsController control, boolean canLoad, String error);
    void onAdClearCache(BaseAdsController control);
    void onAdRevenuePaid(BaseAdsController control);
}
