/*
 * Manages an ordered list of rewarded controllers, one per added unit id, sharing the activity,
 * callback and Amazon controller. Methods without an index use the first unit added. Indexed
 * methods check the range first and return false or do nothing when it is out of range. Show hands
 * the caller's play type to ShowAd, so a rewarded unit can be played as another type. A show with
 * no units, or with an index out of range, is reported as a failed close with a null controller.
 */
package com.meldaro.sdk.ads.max;

import android.app.Activity;

import com.meldaro.sdk.ads.common.AD_TYPE;

import java.util.ArrayList;

public class MaxRewardAds {
  public final Activity activity;
  public final IAdsCallback callback;
  public final IAmazonAdsController amazonController;
  /**
   * Indexes follow the order of AddUnitId calls; DestroyAll does not empty the list.
   */
  public final ArrayList<RewardedAdController> ads = new ArrayList<>();

  public MaxRewardAds(
      Activity activity, IAdsCallback callback, IAmazonAdsController amazonController) {
    this.activity = activity;
    this.callback = callback;
    this.amazonController = amazonController;
  }

  // Add a new ad controller for a rewarded ad with the given ID
  public RewardedAdController AddUnitId(int group, String unitId, Boolean disableAutoRetries) {
    // CreateAd has to run before the extra parameter is set, because rewardedAd only exists after
    // creation; a null disableAutoRetries would throw when unboxed.
    var adController = new RewardedAdController(group, activity, callback, amazonController);
    adController.CreateAd(unitId);
    if (disableAutoRetries) adController.rewardedAd.setExtraParameter("disable_auto_retries", "true");
    ads.add(adController);
    return adController;
  }

  public void DestroyAll() {
    for (var ad : ads) {
      ad.DestroyAd();
    }
  }

  /**
   * True if any unit is loading; an empty list gives false.
   */
  public boolean IsAnyLoading() {
    for (var ad : ads) {
      if (ad.isLoading()) {
        return true;
      }
    }
    return false;
  }

  public boolean IsLoading() {
    if (ads.isEmpty()) return false;
    return ads.get(0).isLoading();
  }

  public boolean IsReady() {
    if (ads.isEmpty()) return false;
    return ads.get(0).IsReadyAd();
  }

  public void Load() {
    if (ads.isEmpty()) return;
    ads.get(0).LoadAd();
  }

  public void LoadAll() {
    for (var ad : ads) {
      ad.LoadAd();
    }
  }

  public void Show(String placement, AD_TYPE playAdType) {
    if (ads.isEmpty()) {
      // The failure still goes through the callback, so the caller gets a close rather than
      // silence.
      callback.onAdClose(null, false, "No unit id added");
      return;
    }
    ads.get(0).ShowAd(placement, playAdType);
  }

  public boolean IsLoading(int unitIndex) {
    // Negative or too-large indexes, e.g. 2 with two units, return false rather than throw.
    if (unitIndex >= 0 && unitIndex < ads.size()) {
      return ads.get(unitIndex).isLoading();
    }
    return false;
  }

  public boolean IsReady(int unitIndex) {

    if (unitIndex >= 0 && unitIndex < ads.size()) {
      return ads.get(unitIndex).IsReadyAd();
    }
    return false;
  }

  public void Load(int unitIndex) {

    if (unitIndex >= 0 && unitIndex < ads.size()) {
      ads.get(unitIndex).LoadAd();
    }
  }

  public void Show(int unitIndex, String placement, AD_TYPE playAdType) {

    if (unitIndex >= 0 && unitIndex < ads.size()) {
      var ad = ads.get(unitIndex);
      ad.ShowAd(placement, playAdType);
    } else {
      // Reported the same way as an empty list, with a null controller and an explaining message.
      callback.onAdClose(null, false, "Unit index out of range");
    }
  }
}
