/*
 * Wraps one MAX interstitial ad in the base controller's lifecycle, registering itself as both the
 * ad and the revenue listener. Each createPlatformAd call builds a new MaxInterstitialAd for the
 * current unit id, so clearCache destroys the old one and replaces it. Before creation, load, show
 * and destroy do nothing and readiness is false; hidePlatformAd does nothing.
 */
package com.meldaro.sdk.ads.max;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.meldaro.sdk.ads.common.AD_TYPE;

public final class MaxInterstitialAdController extends BaseAdsController
    implements MaxAdListener, MaxAdRevenueListener {

  public MaxInterstitialAd interstitialAd;

  public MaxInterstitialAdController(
      int groupIndex,
      Activity activity,
      IAdsCallback callback,
      IAmazonAdsController amazonController) {
    super(groupIndex, AD_TYPE.Interstitial, activity, callback, amazonController);
  }

  @Override
  public void clearCache() {
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
    createPlatformAd();
    super.clearCache();
  }

  @Override
  public void destroyPlatformAd() {
    if (interstitialAd == null) return;
    interstitialAd.destroy();
  }

  @Override
  public void loadPlatformAd() {
    if (interstitialAd == null) return;
    interstitialAd.loadAd();
  }

  @Override
  public void createPlatformAd() {
    interstitialAd = new MaxInterstitialAd(unitId);
    interstitialAd.setListener(this);
    interstitialAd.setRevenueListener(this);
    // Runs after interstitialAd is assigned, because setLocalExtraParameter writes straight into
    // it.
    applyDefaultLocalExtraParameters();
    adsCallback.onNewPlatformAd(this);
  }

  @Override
  public void showPlatformAd() {
    if (interstitialAd == null) return;
    interstitialAd.showAd(activity);
  }

  @Override
  public boolean isReadyPlatformAd() {
    if (interstitialAd == null) return false;
    return interstitialAd.isReady();
  }

  @Override
  public void setExtraParameter(String key, String value) {

    // Needs createPlatformAd to have run first, since interstitialAd is used without a null check.
    interstitialAd.setExtraParameter(key, value);
  }

  @Override
  public void setLocalExtraParameter(String key, Object value) {

    interstitialAd.setLocalExtraParameter(key, value);
  }

  @Override
  public void hidePlatformAd() {}
}
