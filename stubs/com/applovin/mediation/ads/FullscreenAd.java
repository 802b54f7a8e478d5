// Stand-in part shared by AppLovin MAX's MaxInterstitialAd and MaxRewardedAd: a load is answered
// on the main thread with the ad AppLovinSdk.Host serves for the unit id, or with no fill; a show
// reports, in MAX's order, displayed, revenue paid, clicked (when the host asks), the reward (for a
// rewarded ad the user does not leave first), then hidden, or a display failure when the host asks for one or nothing is ready.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

abstract class FullscreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    final String adUnitId;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ready;
    private boolean destroyed;
    public final Map<String, String> extraParameters = new HashMap<>();
    public final Map<String, Object> localExtraParameters = new HashMap<>();

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd() {
        post(() -> {
            MaxAd ad = AppLovinSdk.Host.fill(adUnitId);
            if (ad == null) {
                listener.onAdLoadFailed(adUnitId, new MaxError("No fill"));
            } else {
                ready = ad;
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready != null;
    }

    void show() {
        MaxAd ad = ready;
        ready = null;
        if (ad == null || ad.displayError != null) {
            post(() -> listener.onAdDisplayFailed(ad, new MaxError(ad == null ? "Ad not ready" : ad.displayError)));
            return;
        }
        post(() -> listener.onAdDisplayed(ad));
        post(() -> revenueListener.onAdRevenuePaid(ad));
        if (ad.click) {
            post(() -> listener.onAdClicked(ad));
        }
        rewardUser(ad);
        post(() -> listener.onAdHidden(ad));
    }

    void rewardUser(MaxAd ad) {
    }

    void post(Runnable event) {
        main.post(() -> {
            if (!destroyed) {
                event.run();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = null;
    }
}
