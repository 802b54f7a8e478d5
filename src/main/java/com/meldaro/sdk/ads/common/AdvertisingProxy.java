/*
 * Single entry point that forwards ad requests to one network implementation and sends that
 * network's ad events to Unity. initialize looks up the network name in a one-entry map, loads the
 * matching class by reflection and hands it four event listeners. Every other method forwards to
 * that instance. While the instance is null, those methods return nothing, false or an empty
 * string. Each listener reports its events to the Unity object AdvertisingProxy through
 * GameActivity.sendToUnity, using a method name made of the ad kind and the event, and passes the
 * adsItem text unchanged.
 */
package com.meldaro.sdk.ads.common;

import com.meldaro.sdk.framework.GameActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AdvertisingProxy {

    /**
     * Created on the first getInstance call.
     */
    private static AdvertisingProxy _instance = null;
    /**
     * Null until initialize creates a network instance; each forwarding method checks it before
     * calling.
     */
    private IAdvertising _advertising;
    /**
     * Network name from the latest initialize call, stored even when the name is not recognised.
     */
    private String _adsNative;


    public AdvertisingProxy() {

    }

    public static AdvertisingProxy getInstance() {
        if (null == _instance) {
            _instance = new AdvertisingProxy();
        }
        return _instance;
    }


    public void initialize(String initMethod, String adsNative) {
        _adsNative = adsNative;

        Map<String, String> adsMap = new HashMap<>();
        // Only AppLovinMax is recognised; any other name leaves _advertising unchanged, so after
        // such a first call every method stays a no-op.
        adsMap.put("AppLovinMax", "com.meldaro.sdk.ads.max.AppLovinMaxSDK");

        if (adsMap.containsKey(adsNative)) {
            try {
                Class<?> clazz = Class.forName(Objects.requireNonNull(adsMap.get(adsNative)));
                // Needs a class with a public no-argument constructor that implements
                // IAdvertising.
                _advertising = (IAdvertising) clazz.getDeclaredConstructor().newInstance();
                // The four listeners are instance fields set when this object is constructed, so
                // they already exist when this call hands them over.
                _advertising.initialize(initMethod, rewardAdsCallback, interstitialAdsCallback, nativeAdCallback, bannerCallback);

            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                // A missing or non-instantiable class is only printed, and _advertising keeps its
                // earlier value.
                e.printStackTrace();
            } catch (InvocationTargetException | NoSuchMethodException e) {
                // A missing no-argument constructor, or one that throws, is rethrown unchecked to
                // the caller.
                throw new RuntimeException(e);
            }
        }
    }


    public void initAdsBidding(String initMethod)
    {
        // Bidding setup is skipped entirely until initialize has succeeded.
        if (null == _advertising)
            return;

        _advertising.initAdsBidding(initMethod);
    }


    /**
     * adsKey and placeId are passed through unchanged.
     */
    public void showRewardAds(String adsKey, int placeId) {
        if (null == _advertising)
            return;

        _advertising.showRewardAds(adsKey, placeId);
    }

    public boolean isReadyRewardAd(int placeId) {
        // Reports not ready while no network instance exists.
        if (null == _advertising)
            return false;

        return _advertising.isReadyRewardAd(placeId);
    }

    public void setRewardUnitIds(String adsKeys) {
        if (null == _advertising)
            return;
        // The comma or other format of adsKeys is not parsed here; the whole string is forwarded.
        _advertising.setRewardUnitIds(adsKeys);
    }


    /**
     * Does nothing before initialize, so no interstitial event reaches Unity from such a call.
     */
    public void showInterstitialAds(String adsKey, int placeId) {
        if (null == _advertising)
            return;
        _advertising.showInterstitialAds(adsKey, placeId);
    }

    public boolean isReadyInterstitial(int placeId) {
        // Reports not ready while no network instance exists.
        if (null == _advertising)
            return false;

        return _advertising.isReadyInterstitial(placeId);

    }

    public void setInterstitialUnitIds(String adsKeys) {
        if (null == _advertising)
            return;
        _advertising.setInterstitialUnitIds(adsKeys);
    }



    public void showNativeAd(String placeMark) {
        if (null == _advertising)
            return;
        // placeMark is forwarded as given.
        _advertising.showNativeAd(placeMark);
    }

    public boolean isReadyNativeAd() {
        if (null == _advertising)
            return false;

        return _advertising.isReadyNativeAd();
    }

    /**
     * The unit id string is forwarded as one value.
     */
    public void setNativeUnitIds(String adsKeys) {
        if (null == _advertising)
            return;
        _advertising.setNativeUnitIds(adsKeys);
    }

    /**
     * Banner show, hide and load are each silent no-ops until initialize succeeds.
     */
    public void showBanner() {
        if (null == _advertising)
            return;
        _advertising.showBanner();
    }

    public void hideBanner() {
        if (null == _advertising)
            return;
        _advertising.hideBanner();
    }


    public void loadBanner() {
        if (null == _advertising)
            return;
        _advertising.loadBanner();
    }



    /**
     * Both debugger calls are skipped when no network instance exists.
     */
    public void showMediationDebugger() {
        if (null == _advertising)
            return;
        _advertising.showMediationDebugger();
    }

    public void showCreativeDebugger() {
        if (null == _advertising)
            return;
        _advertising.showCreativeDebugger();
    }



    /**
     * eventName and ext are forwarded without being read here.
     */
    public void logEvent(String eventName, JSONObject ext) {
        if (null == _advertising)
            return;
        _advertising.logEvent(eventName, ext);
    }

    public void setExternalData(JSONObject dataJson) {
        if (null == _advertising)
            return;
        _advertising.setExternalData(dataJson);
    }

    /**
     * Returns an empty string rather than null before initialize.
     */
    public String getCountryCode() {
        if (null == _advertising)
            return "";

        return _advertising.getCountryCode();
    }




    /**
     * Each override runs the empty base method, then sends a reward event to Unity. The method
     * names must match the Unity receivers exactly, for example OnRewardAdAdClicked and
     * OnRewardAdAdsRequest.
     */
    private final BaseAdsEvent rewardAdsCallback = new BaseAdsEvent() {
        @Override
        public void onAdLoaded(String adsItem) {
            super.onAdLoaded(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnRewardAdLoaded", adsItem);
        }

        @Override
        public void onAdShow(String adsItem) {
            super.onAdShow(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnRewardAdShow", adsItem);
        }

        @Override
        public void onAdClose(String adsItem) {
            super.onAdClose(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnRewardAdClose", adsItem);
        }

        @Override
        public void onImpression(String adsItem) {
            super.onImpression(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnRewardAdImpression", adsItem);
        }

        @Override
        public void onAdClicked(String adsItem) {
            super.onAdClicked(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnRewardAdAdClicked", adsItem);
        }

        @Override
        public void onAdsRequest(String adsItem) {
            super.onAdsRequest(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnRewardAdAdsRequest", adsItem);
        }


        @Override
        public void onAdClearCache(String adsItem) {
            super.onAdClearCache(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnRewardAdClearCache", adsItem);
        }

        @Override
        public void onAdLoadFailed(String adsItem) {
            super.onAdLoadFailed(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnRewardAdLoadFailed", adsItem);
        }
    };


    /**
     * Same pattern for interstitials, with names such as OnInterstitialAdClicked and
     * OnInterstitialAdsRequest.
     */
    private final BaseAdsEvent interstitialAdsCallback = new BaseAdsEvent() {
        @Override
        public void onAdLoaded(String adsItem) {
            super.onAdLoaded(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnInterstitialAdLoaded", adsItem);
        }

        @Override
        public void onAdShow(String adsItem) {
            super.onAdShow(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnInterstitialAdShow", adsItem);
        }

        @Override
        public void onAdClose(String adsItem) {
            super.onAdClose(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnInterstitialAdClose", adsItem);
        }

        @Override
        public void onImpression(String adsItem) {
            super.onImpression(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnInterstitialAdImpression", adsItem);
        }

        @Override
        public void onAdClicked(String adsItem) {
            super.onAdClicked(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnInterstitialAdClicked", adsItem);
        }

        @Override
        public void onAdsRequest(String adsItem) {
            super.onAdsRequest(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnInterstitialAdsRequest", adsItem);
        }

        @Override
        public void onAdClearCache(String adsItem) {
            super.onAdClearCache(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnInterstitialAdClearCache", adsItem);
        }

        @Override
        public void onAdLoadFailed(String adsItem) {
            super.onAdLoadFailed(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnInterstitialAdLoadFailed", adsItem);
        }
    };

    /**
     * Native events follow the reward naming, for example OnNativeAdAdClicked and
     * OnNativeAdAdsRequest.
     */
    private final BaseAdsEvent nativeAdCallback = new BaseAdsEvent() {
        @Override
        public void onAdLoaded(String adsItem) {
            super.onAdLoaded(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnNativeAdLoaded", adsItem);
        }

        @Override
        public void onAdShow(String adsItem) {
            super.onAdShow(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnNativeAdShow", adsItem);
        }

        @Override
        public void onAdClose(String adsItem) {
            super.onAdClose(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnNativeAdClose", adsItem);
        }

        @Override
        public void onImpression(String adsItem) {
            super.onImpression(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnNativeAdImpression", adsItem);
        }

        @Override
        public void onAdClicked(String adsItem) {
            super.onAdClicked(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnNativeAdClicked", adsItem);
        }

        @Override
        public void onAdsRequest(String adsItem) {
            super.onAdsRequest(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnNativeAdAdsRequest", adsItem);
        }

        @Override
        public void onAdClearCache(String adsItem) {
            super.onAdClearCache(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnNativeAdClearCache", adsItem);
        }

        @Override
        public void onAdLoadFailed(String adsItem) {
            super.onAdLoadFailed(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnNativeAdLoadFailed", adsItem);
        }
    };

    /**
     * Banners report only loaded, impression and clicked events; other events fall through to the
     * empty BaseAdsEvent methods, so Unity hears nothing of them.
     */
    private final BaseAdsEvent bannerCallback = new BaseAdsEvent() {
        @Override
        public void onAdLoaded(String adsItem) {
            super.onAdLoaded(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnBannerLoaded", adsItem);
        }

        @Override
        public void onImpression(String adsItem) {
            super.onImpression(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnBannerImpression", adsItem);
        }

        @Override
        public void onAdClicked(String adsItem) {
            super.onAdClicked(adsItem);
            GameActivity.getInstance().sendToUnity("AdvertisingProxy", "OnBannerClicked", adsItem);
        }
    };

}
