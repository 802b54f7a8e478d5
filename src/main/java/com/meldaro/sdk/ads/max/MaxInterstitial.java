/*
 * Wraps one AppLovin MAX interstitial created on the Unity activity and reports its events through
 * an AdsCallback. load() starts one request at a time, guarded by _isLoading, which the load
 * listener callbacks clear; a successful load records the network name in _mediation. show() runs
 * on the UI thread and reports onAdClose at once when no ad is ready or showAd throws, or later
 * when the ad is hidden or fails to display, then preloads the next ad. Revenue events become JSON
 * impressions tagged with the current placement and mediation.
 */
package com.meldaro.sdk.ads.max;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.meldaro.sdk.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MaxInterstitial implements MaxAdListener, MaxAdRevenueListener {
    private String TAG = "Max Interstitial";
    private String _adUnitId, _placement, _mediation;
    /**
     * True from loadAd until onAdLoaded or onAdLoadFailed, so repeated load() calls do not start
     * parallel requests.
     */
    private boolean _isLoading;

    private MaxInterstitialAd _interstitialAds;
    private AdsCallback _adsCallback;

    MaxInterstitial(String adUnit, AdsCallback adsCallback){
        _adUnitId = adUnit;
        _adsCallback = adsCallback;

        _placement = "";
        // Mediation label reported when no loaded ad has set a network name; restored after every
        // close report.
        _mediation = "interstitial-null";
        _isLoading = false;

        _interstitialAds = new MaxInterstitialAd(_adUnitId, UnityPlayer.currentActivity);
        _interstitialAds.setListener(this);
        _interstitialAds.setRevenueListener(this);
    }

    public void load(){
        try {
            if(_isLoading){
                return;
            }
            _mediation = "interstitial-null";
            _isLoading = true;
            _interstitialAds.loadAd();
        } catch (Exception ex){
            // Clearing the flag here keeps a throwing loadAd from blocking all later loads.
            _isLoading = false;
        }
    }

    public void show(String placement){
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // With no ad ready, the caller still gets a close report at once, then a new ad is
            // requested.
            if(!isReady()){
                invokeShowCallback();
                load();
            } else {
                // Placement is stored only for an ad that is actually shown, so close and revenue
                // reports can carry it.
                _placement = placement;
                try {
                    _interstitialAds.showAd();
                } catch (Exception ex) {
                    invokeShowCallback();
                    load();
                }
            }
        });

    }

    public boolean isReady(){
        return _interstitialAds.isReady();
    }

    /**
     * Builds {Placement, Status "succ", Mediation} from the current fields, then resets both
     * fields before notifying. For example, a shown ad then a failed show yields the network and
     * placement first, then "" and "interstitial-null".
     */
    private void invokeShowCallback(){
        Map<String,Object> show = new HashMap<>();
        show.put("Placement", _placement);
        show.put("Status", "succ");
        show.put("Mediation", _mediation);
        _mediation = "interstitial-null";
        _placement = "";
        _adsCallback.onAdClose(new JSONObject(show).toString());
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "onAdLoaded: ");
        _isLoading = false;
        // Network name kept for the close and revenue reports of this ad.
        _mediation = ad.getNetworkName();
        _adsCallback.onAdLoaded(getCreativeId(ad));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(TAG, "onAdLoadFailed: ");
        // No retry here; the next load comes from show() or a close.
        _isLoading = false;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, "onAdDisplayed: ");
        _adsCallback.onAdShow();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d(TAG, "onAdHidden: ");
        invokeShowCallback();
        load();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d(TAG, "onAdClicked: ");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d(TAG, "onAdDisplayFailed: ");
        invokeShowCallback();
        load();
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        Log.d(TAG, "onAdRevenuePaid: ");
        // Any exception while building or delivering the report is swallowed, so that impression
        // is not sent.
        try {
            Map<String, Object> impRawData = new HashMap<>();
            impRawData.put("AdsType", "Interstitial");
            impRawData.put("Mediation", _mediation);
            impRawData.put("AdUnit", getCreativeId(ad));
            impRawData.put("Value", ad.getRevenue());
            impRawData.put("Precision", ad.getRevenuePrecision());
            // Read at callback time; it is "" if onAdHidden has already reset it.
            impRawData.put("Placement", _placement);
            impRawData.put("CurrencyCode", "USD");
            _adsCallback.onImpression(new JSONObject(impRawData).toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * A null creative id becomes "undefined".
     */
    private String getCreativeId(MaxAd maxAd){
        String creativeId = maxAd.getCreativeId();
        return creativeId != null ? creativeId : "undefined";
    }
}
