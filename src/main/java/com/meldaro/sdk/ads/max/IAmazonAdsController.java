/*
 * Declares one hook for loading Amazon ads with a completion Runnable.
 */
package com.meldaro.sdk.ads.max;

public interface IAmazonAdsController {

    boolean loadAmazonAds(BaseAdsController baseAdsController, Runnable callback);
}
