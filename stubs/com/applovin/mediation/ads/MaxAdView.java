// Stand-in for AppLovin MAX's MaxAdView (banner): a view whose load is answered on the main thread
// with the ad AppLovinSdk.Host serves for the unit id (loaded, then revenue paid) or with no fill;
// a filled view loads again every REFRESH_MILLIS, and a tap on it reports a click.
package com.applovin.mediation.ads;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    public static final long REFRESH_MILLIS = 15000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;
    public final Map<String, String> extraParameters = new HashMap<>();
    public final Map<String, Object> localExtraParameters = new HashMap<>();

    public MaxAdView(String adUnitId) {
        this(adUnitId, ActivityThread.currentApplication());
    }

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        setOnClickListener(v -> {
            if (ad != null) {
                listener.onAdClicked(ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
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
        main.removeCallbacks(refresh);
        main.post(() -> {
            MaxAd served = AppLovinSdk.Host.fill(adUnitId);
            if (served == null) {
                listener.onAdLoadFailed(adUnitId, new MaxError("No fill"));
                return;
            }
            ad = served;
            listener.onAdLoaded(served);
            revenueListener.onAdRevenuePaid(served);
            main.postDelayed(refresh, REFRESH_MILLIS);
        });
    }
}
