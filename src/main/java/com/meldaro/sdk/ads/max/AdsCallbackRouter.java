package com.meldaro.sdk.ads.max;

import com.meldaro.sdk.ads.common.AD_TYPE;

/**
 * Sends each event to rewardAdsCallback for rewarded play and to interstitialAdsCallback for all other play
 * types.
 */
public final class AdsCallbackRouter implements IAdsCallback {
  public final NativeAdController delegate;

  public AdsCallbackRouter(NativeAdController delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onAdClose(BaseAdsController ad, boolean success, String message) {
    // Routing follows the play type, not the ad's own type, and a null ad throws here.
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdClose(ad, success, message);
    } else {
      delegate.interstitialAdsCallback.onAdClose(ad, success, message);
    }
  }

  @Override
  public void onAdClicked(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdClicked(ad);
    } else {
      delegate.interstitialAdsCallback.onAdClicked(ad);
    }
  }

  @Override
  public void onAdDisplayed(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdDisplayed(ad);
    } else {
      delegate.interstitialAdsCallback.onAdDisplayed(ad);
    }
  }

  @Override
  public void onAdRevenuePaid(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdRevenuePaid(ad);
    } else {
      delegate.interstitialAdsCallback.onAdRevenuePaid(ad);
    }
  }

  @Override
  public void onAdsRequest(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdsRequest(ad);
    } else {
      delegate.interstitialAdsCallback.onAdsRequest(ad);
    }
  }

  @Override
  public void onAdLoaded(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdLoaded(ad);
    } else {
      delegate.interstitialAdsCallback.onAdLoaded(ad);
    }
  }

  @Override
  public void onAdLoadFailed(BaseAdsController ad, String message) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdLoadFailed(ad, message);
    } else {
      delegate.interstitialAdsCallback.onAdLoadFailed(ad, message);
    }
  }

  @Override
  public void onNewPlatformAd(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onNewPlatformAd(ad);
    } else {
      delegate.interstitialAdsCallback.onNewPlatformAd(ad);
    }
  }

  @Override
  public void onAdClearCache(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.rewardAdsCallback.onAdClearCache(ad);
    } else {
      delegate.interstitialAdsCallback.onAdClearCache(ad);
    }
  }
}
