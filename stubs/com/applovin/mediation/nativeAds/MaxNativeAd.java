// Stand-in for AppLovin MAX's MaxNativeAd: the native assets the host side gives (title, body, call
// to action, icon, media aspect ratio, star rating) and its expiry, which the host plays with expire().
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

public class MaxNativeAd {
    final String title;
    final String body;
    final String callToAction;
    private final float mediaContentAspectRatio;
    public Drawable icon;
    public Double starRating;
    public boolean expired;
    Runnable onExpired;

    public MaxNativeAd(String title, String body, String callToAction, float mediaContentAspectRatio) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.mediaContentAspectRatio = mediaContentAspectRatio;
    }

    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }

    public Double getStarRating() {
        return starRating;
    }

    public boolean isExpired() {
        return expired;
    }

    /** The host's side: the ad expires and its loader's listener hears so on the main thread. */
    public void expire() {
        expired = true;
        if (onExpired != null) {
            new Handler(Looper.getMainLooper()).post(onExpired);
        }
    }
}
