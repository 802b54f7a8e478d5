/*
 * Manages one MAX banner view placed at the bottom of the Unity activity's content FrameLayout and
 * reports loads and revenue through an AdsCallback. _destroyed means no active banner: it starts
 * true, load() clears it, and destroy(), hide() or a load failure set it again, so the next show()
 * loads again. The view is created once and reused; hiding only sets it GONE and never removes it
 * from the layout. show() and destroy() post their work to the UI thread, while load() runs on the
 * calling thread.
 */
package com.meldaro.sdk.ads.max;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.meldaro.sdk.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class MaxSDKBanner implements MaxAdViewAdListener, MaxAdRevenueListener {
    private String TAG = "Max Banner";
    private String _adUnitId;
    /**
     * _visible holds the wanted visibility and is applied at the next load; _loading blocks
     * re-entry while load() runs; _destroyed true allows a new load.
     */
    private boolean _visible, _loading, _destroyed;
    private MaxAdView _adView;
    private AdsCallback _adsCallback;

    private FrameLayout _rootLayout;

    MaxSDKBanner(String adUnit, AdsCallback callback){
        _adUnitId = adUnit;
        _adsCallback = callback;
        _visible = false;
        _loading = false;
        _destroyed = true;
        _adView = null;

        // If the content view is not a FrameLayout, _rootLayout stays null and load() always
        // returns early, so no banner appears.
        View root = UnityPlayer.currentActivity.findViewById(android.R.id.content);
        if(root instanceof FrameLayout)
            _rootLayout = (FrameLayout) root;
    }

    public void load(){
        // Skips when a load is running, there is no layout, or a banner is already active.
        if(_loading || _rootLayout == null || !_destroyed)
            return;
        _loading = true;
        _destroyed = false;
        try {
            if(_adView == null){
                _adView = new MaxAdView(_adUnitId, UnityPlayer.currentActivity);
                _adView.setListener(this);
                _adView.setRevenueListener(this);
                // Full width, 55 dp converted to pixels for height, anchored at the bottom of the
                // FrameLayout.
                _adView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        AppLovinSdkUtils.dpToPx(UnityPlayer.currentActivity, 55),
                        Gravity.BOTTOM));
                _rootLayout.addView(_adView);
            }

            // When show() has not been called, the ad still loads but stays GONE until shown.
            _adView.setVisibility(_visible ? View.VISIBLE : View.GONE);
            _adView.loadAd();
        } catch (Exception ignored){
            // Marks the banner inactive so a later show() can retry; finally clears _loading
            // either way.
            _destroyed = true;
        } finally {
            _loading = false;
        }
    }

    public void show(){
        _visible = true;
        UnityPlayer.currentActivity.runOnUiThread(()->{
            // An active view is only revealed; otherwise load() runs and applies _visible, now
            // true.
            if(_adView != null && !_destroyed)
                _adView.setVisibility(View.VISIBLE);
            else
                load();
        });
    }

    public void hide(){
        _visible = false;
        // Nothing is removed from the layout; the next show() reloads into the same view.
        destroy();
    }

    public void destroy(){
        if(_adView != null){
            UnityPlayer.currentActivity.runOnUiThread(()->{
                // Set inside the posted task, so it takes effect only when the UI thread runs it.
                _destroyed = true;
                _adView.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Null until the first load() creates the view.
     */
    public MaxAdView getAdView(){
        return _adView;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "onAdLoaded");
        _adsCallback.onAdLoaded(getCreativeId(ad));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d(TAG, "onAdLoadFailed: " + error.toString());
        // A failed load marks the banner inactive so the next show() requests again.
        _destroyed = true;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        try {
            Map<String, Object> impRawData = new HashMap<>();
            impRawData.put("AdsType", "Banner");
            // The network is read from each ad, and the placement is always "bottom".
            impRawData.put("Mediation", ad.getNetworkName());
            impRawData.put("AdUnit", getCreativeId(ad));
            impRawData.put("Value", ad.getRevenue());
            impRawData.put("Precision", ad.getRevenuePrecision());
            impRawData.put("Placement", "bottom");
            impRawData.put("CurrencyCode", "USD");
            _adsCallback.onImpression(new JSONObject(impRawData).toString());
        } catch (Exception ignored){
        }
    }

    private String getCreativeId(MaxAd maxAd){
        String creativeId = maxAd.getCreativeId();
        // A null creative id becomes "undefined".
        return creativeId != null ? creativeId : "undefined";
    }

    /**
     * The remaining view events are not used and do nothing.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
