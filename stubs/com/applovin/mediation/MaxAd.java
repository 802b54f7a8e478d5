// Stand-in for AppLovin MAX's MaxAd: an ad as the MAX service serves it. The host side
// (AppLovinSdk.Host) builds it with what the service answers and may ask for a click during its
// show (click), for its display to fail (displayError) or, for a rewarded ad, for the user to leave
// it before its reward (closedBeforeReward).
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

/**
 * This is a class here, but AppLovin MAX's MaxAd is an interface that apps never construct.
 */
public class MaxAd {
    private final String networkName;
    private final double revenue;
    private final String creativeId;
    private final String revenuePrecision;
    private final MaxAdWaterfallInfo waterfall;
    public boolean click;
    public String displayError;
    public boolean closedBeforeReward;
    public MaxNativeAd nativeAd;

    public MaxAd(String networkName, double revenue, String creativeId, String revenuePrecision, String waterfallName) {
        this.networkName = networkName;
        this.revenue = revenue;
        this.creativeId = creativeId;
        this.revenuePrecision = revenuePrecision;
        this.waterfall = waterfallName == null ? null : new MaxAdWaterfallInfo(waterfallName);
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return waterfall;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
