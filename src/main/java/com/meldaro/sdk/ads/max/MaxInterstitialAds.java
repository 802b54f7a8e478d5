package com.meldaro.sdk.ads.max;

import android.app.Activity;

import com.meldaro.sdk.ads.common.AD_TYPE;

import java.util.ArrayList;

/**
 * Keeps interstitial controllers in add order; index 0 is the default unit.
 */
public class MaxInterstitialAds
{


    public final ArrayList<MaxInterstitialAdController> ads = new ArrayList<>();
    public final Activity activity;
    public final IAdsCallback callback;
    public final IAmazonAdsController amazonController;

    public MaxInterstitialAds(Activity activity , IAdsCallback callback, IAmazonAdsController amazonController)
    {
        this.activity = activity;
        this.callback = callback;
        this.amazonController = amazonController;
    }

    // Adds a new interstitial ad unit ID to the manager
    public MaxInterstitialAdController AddUnitId(int group,String id, Boolean disableAutoRetries)
    {
        var ad = new MaxInterstitialAdController(group,activity,callback,amazonController);
        ad.CreateAd(id);
        // Applied after CreateAd because the platform ad object only exists once CreateAd has run.
        if(disableAutoRetries)
            ad.interstitialAd.setExtraParameter("disable_auto_retries", "true");
        ads.add(ad);
        return ad;
    }

    public void DestroyAll()
    {
        for (var ad :ads) {
            ad.DestroyAd();
        }
    }

    /**
     * True when any unit is loading, unlike IsLoading, which checks only the first.
     */
    public boolean IsAnyLoading()
    {
        for (var ad: ads) {
            if(ad.isLoading())
                return true;
        }
        return false;
    }

    // Checks if the first interstitial ad is currently loading
    public boolean IsLoading()
    {
        if (ads.isEmpty()) return false;
        return ads.get(0).isLoading();
    }

    // Checks if the first interstitial ad is ready to be shown
    public boolean IsReady()
    {
        if (ads.isEmpty()) return false;
        return ads.get(0).IsReadyAd();
    }

    // Loads the first interstitial ad
    public void Load()
    {
        if (ads.isEmpty()) return;
        ads.get(0).LoadAd();
    }

    // Loads all interstitial ads
    public void LoadAll()
    {
        for (var ad :ads) {
            ad.LoadAd();
        }
    }

    // Shows the first interstitial ad with the given placement name
    public void Show(String placement)
    {
        if(ads.isEmpty()) {
            // Sends a close with no controller so the receiver emits an empty close event.
            callback.onAdClose(null, false, "No unit id added");
            return;
        }
        ads.get(0).ShowAd(placement,AD_TYPE.Interstitial);
    }

    // Checks if the ad at the specified index is loading
    public boolean IsLoading(int unitIndex)
    {
        if (unitIndex >= 0 && unitIndex < ads.size()) {
            return ads.get(unitIndex).isLoading();
        }
        return false;
    }

    // Checks if the ad at the specified index is ready to be shown
    public boolean IsReady(int unitIndex)
    {

        if (unitIndex >= 0 && unitIndex < ads.size()) {
            return ads.get(unitIndex).IsReadyAd();
        }
        return false;
    }

    // Loads the ad at the specified index
    public void Load(int unitIndex)
    {

        if (unitIndex >= 0 && unitIndex < ads.size()) {
            ads.get(unitIndex).LoadAd();
        }
    }

    // Shows the ad at the specified index with the given placement name
    public void Show(int unitIndex, String placement) {

        if (unitIndex >= 0 && unitIndex < ads.size()) {
            var ad = ads.get(unitIndex);
            ad.ShowAd(placement, AD_TYPE.Interstitial);
        } else {
            // Negative or too-large indexes produce a failed close instead of an exception.
            callback.onAdClose(null, false, "Unit index out of range");
        }
    }
}
