/*
 * Forwards every IAdsCallback event from an ad controller to one of three callbacks held by a
 * NativeAdController. The choice depends on the ad's play type when the event arrives. All nine
 * overrides share one shape: first a Rewarded check, then otherCallback for every other play type.
 * The delegate's callback fields are read again on each event rather than kept at construction.
 */
package com.meldaro.sdk.ads.max;

import com.meldaro.sdk.ads.common.AD_TYPE;

/**
 * Sends each event to rewardAdsCallback for rewarded play, to interstitialAdsCallback for
 * interstitial play and to nativeAdsCallback for the native ad's own play (and before any play).
 */
public final class AdsCallbackRouter implements IAdsCallback {
  /**
   * Holds the three target callbacks; it is not checked for null, so a null delegate throws on the
   * first event.
   */
  public final NativeAdController delegate;

  public AdsCallbackRouter(NativeAdController delegate) {
    this.delegate = delegate;
  }

  /**
   * Any play type other than Interstitial, including Banner, Native or a null play type, goes to
   * nativeAdsCallback.
   */
  private IAdsCallback otherCallback(BaseAdsController ad) {
    return ad.getPlayAdType() == AD_TYPE.Interstitial ? delegate.interstitialAdsCallback : delegate.nativeAdsCallback;
  }

  @Override
  public void onAdClose(BaseAdsController ad, boolean success, String message) {
    // Rewarded is checked first, so a rewarded play never reaches otherCallback.
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdClose(ad, success, message);
    } else {
      otherCallback(ad).onAdClose(ad, success, message);
    }
  }

  @Override
  public void onAdClicked(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdClicked(ad);
    } else {
      otherCallback(ad).onAdClicked(ad);
    }
  }

  @Override
  public void onAdDisplayed(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdDisplayed(ad);
    } else {
      otherCallback(ad).onAdDisplayed(ad);
    }
  }

  @Override
  public void onAdRevenuePaid(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdRevenuePaid(ad);
    } else {
      otherCallback(ad).onAdRevenuePaid(ad);
    }
  }

  @Override
  public void onAdsRequest(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdsRequest(ad);
    } else {
      otherCallback(ad).onAdsRequest(ad);
    }
  }

  @Override
  public void onAdLoaded(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdLoaded(ad);
    } else {
      otherCallback(ad).onAdLoaded(ad);
    }
  }

  @Override
  public void onAdLoadFailed(BaseAdsController ad, String message) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdLoadFailed(ad, message);
    } else {
      otherCallback(ad).onAdLoadFailed(ad, message);
    }
  }

  @Override
  public void onNewPlatformAd(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onNewPlatformAd(ad);
    } else {
      otherCallback(ad).onNewPlatformAd(ad);
    }
  }

  @Override
  public void onAdClearCache(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdClearCache(ad);
    } else {
      otherCallback(ad).onAdClearCache(ad);
    }
  }
}
