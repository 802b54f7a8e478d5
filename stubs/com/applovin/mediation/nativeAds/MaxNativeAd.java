// Stand-in for AppLovin MAX's MaxNativeAd: the native assets' facts the host side gives.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    private final float mediaContentAspectRatio;
    private final Double starRating;
    public boolean expired;

    public MaxNativeAd(float mediaContentAspectRatio, Double starRating) {
        this.mediaContentAspectRatio = mediaContentAspectRatio;
        this.starRating = starRating;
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
}
