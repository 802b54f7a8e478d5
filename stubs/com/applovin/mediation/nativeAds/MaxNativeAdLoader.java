// Stand-in for AppLovin MAX's MaxNativeAdLoader: a load into a view is answered on the main thread
// with the ad AppLovinSdk.Host serves for the unit id, its assets filled into the views the binder
// names, or with no fill; revenue is paid once the loaded view is displayed (attached to a window), a
// click on its call to action is reported, and so is the ad's expiry.
package com.applovin.mediation.nativeAds;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxNativeAdLoader {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener nativeAdListener;
    private boolean destroyed;
    public final Map<String, String> extraParameters = new HashMap<>();
    public final Map<String, Object> localExtraParameters = new HashMap<>();

    public MaxNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setNativeAdListener(MaxNativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd(MaxNativeAdView view) {
        main.post(() -> {
            if (destroyed) {
                return;
            }
            MaxAd ad = AppLovinSdk.Host.fill(adUnitId);
            if (ad == null) {
                nativeAdListener.onNativeAdLoadFailed(adUnitId, new MaxError("No fill"));
            } else {
                MaxNativeAd assets = ad.getNativeAd();
                MaxNativeAdViewBinder binder = view.binder;
                ((TextView) view.findViewById(binder.titleTextViewId)).setText(assets.title);
                ((TextView) view.findViewById(binder.bodyTextViewId)).setText(assets.body);
                ((ImageView) view.findViewById(binder.iconImageViewId)).setImageDrawable(assets.icon);
                Button callToAction = view.findViewById(binder.callToActionButtonId);
                callToAction.setText(assets.callToAction);
                callToAction.setOnClickListener(v -> nativeAdListener.onNativeAdClicked(ad));
                assets.onExpired = () -> nativeAdListener.onNativeAdExpired(ad);
                view.onImpression = () -> main.post(() -> revenueListener.onAdRevenuePaid(ad));
                nativeAdListener.onNativeAdLoaded(view, ad);
            }
        });
    }

    /**
     * An empty body in this stub; in AppLovin MAX this destroys the given native ad and frees what
     * it holds.
     */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
    }
}
