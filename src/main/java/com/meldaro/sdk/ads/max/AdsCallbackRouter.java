package com.meldaro.sdk.ads.max;

import com.meldaro.sdk.ads.common.AD_TYPE;

/**
 * Sends each event to callback2 for rewarded play and to secondaryCallback for all other play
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
      delegate.callback2.onAdClose(ad, success, message);
    } else {
      delegate.secondaryCallback.onAdClose(ad, success, message);
    }
  }

  @Override
  public void onAdClicked(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.callback2.onAdClicked(ad);
    } else {
      delegate.secondaryCallback.onAdClicked(ad);
    }
  }

  @Override
  public void onAdDisplayed(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.callback2.onAdDisplayed(ad);
    } else {
      delegate.secondaryCallback.onAdDisplayed(ad);
    }
  }

  @Override
  public void onAdRevenuePaid(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.callback2.onAdRevenuePaid(ad);
    } else {
      delegate.secondaryCallback.onAdRevenuePaid(ad);
    }
  }

  @Override
  public void onAdsRequest(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.callback2.onAdsRequest(ad);
    } else {
      delegate.secondaryCallback.onAdsRequest(ad);
    }
  }

  @Override
  public void onAdLoaded(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.callback2.onAdLoaded(ad);
    } else {
      delegate.secondaryCallback.onAdLoaded(ad);
    }
  }

  @Override
  public void onAdLoadFailed(BaseAdsController ad, String message) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.callback2.onAdLoadFailed(ad, message);
    } else {
      delegate.secondaryCallback.onAdLoadFailed(ad, message);
    }
  }

  @Override
  public void onNewPlatformAd(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.callback2.onNewPlatformAd(ad);
    } else {
      delegate.secondaryCallback.onNewPlatformAd(ad);
    }
  }

  @Override
  public void onAdClearCache(BaseAdsController ad) {
    if (ad.getPlayAdType() == AD_TYPE.Rewarded) {
      delegate.callback2.onAdClearCache(ad);
    } else {
      delegate.secondaryCallback.onAdClearCache(ad);
    }
  }
}
