/*
 * Keeps an ordered list of banner controllers, one per added unit id, all sharing the same
 * activity, callback and Amazon controller. Methods without an index act on the first unit added.
 * Indexed methods act on that position and quietly ignore an index out of range, except Show,
 * which reports a failed close through the callback with a null controller. Each show uses the
 * controller's own position name as the placement.
 */
package com.meldaro.sdk.ads.max;

import android.app.Activity;
import android.view.Gravity;

import com.meldaro.sdk.ads.common.AD_TYPE;

import java.util.ArrayList;

public class MaxBannerAds {

  public final Activity activity;
  public final IAdsCallback callback;
  public final IAmazonAdsController amazonController;

  /**
   * Order follows the AddUnitId calls, and nothing removes entries; DestroyAll leaves them in the
   * list.
   */
  public final ArrayList<MaxBannerAdController> ads = new ArrayList<>();

  public MaxBannerAds(Activity activity, IAdsCallback callback, IAmazonAdsController amazonController) {
    this.activity = activity;
    this.callback = callback;
    this.amazonController = amazonController;
  }

  // Add a new ad controller for a banner with the given unit ID, anchored at the bottom
  public void AddUnitId(String unitId) {
    AddUnitId(unitId, Gravity.BOTTOM);
  }

  public void DestroyAll() {
    for (var ad : ads) {
      ad.DestroyAd();
    }
  }

  public void Hide() {
    if(ads.isEmpty()) return;
    ads.get(0).HideAd(false);
  }

  public boolean IsReady() {
    if(ads.isEmpty()) return false;
    return ads.get(0).IsReadyAd();
  }

  public void Load() {
    if(ads.isEmpty()) return;
    ads.get(0).LoadAd();
  }

  public void LoadAll() {
    for (var ad : ads) {
      ad.LoadAd();
    }
  }

  public void Show() {
    if(ads.isEmpty()) {
      // With an empty list, Show reports a close carrying a null controller; Hide and Load do
      // nothing and IsReady returns false.
      callback.onAdClose(null, false, "No unit id added");
      return;
    }
    var ad = ads.get(0);
    ad.ShowAd(ad.positionName, AD_TYPE.Banner);
  }


  public void AddUnitId(String unitId, int gravity) {
      var adController = new MaxBannerAdController(activity, callback, amazonController);
      // createAdAt sets the gravity before the ad is created, so the view is anchored where the
      // caller asked.
      adController.createAdAt(unitId, gravity);
      ads.add(adController);
    }

  public void Hide(int unitIndex) {
    if (unitIndex >= 0 && unitIndex < ads.size()) {
      ads.get(unitIndex).HideAd(false);
    }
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

  public void Show(int unitIndex) {
    if (unitIndex >= 0 && unitIndex < ads.size()) {
      var ad = ads.get(unitIndex);
      ad.ShowAd(ad.positionName, AD_TYPE.Banner);
    } else {
      // An index out of range, e.g. 2 with two units, is reported as a failed close.
      callback.onAdClose(null, false, "Unit index out of range");
    }
  }
}
