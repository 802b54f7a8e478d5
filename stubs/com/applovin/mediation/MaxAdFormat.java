// Stand-in for AppLovin MAX's MaxAdFormat: the ad-view formats with their label and size in dp.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Only three view formats exist here; AppLovin's class also has INTERSTITIAL, REWARDED and NATIVE.
 */
public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 300, 250);
    public static final MaxAdFormat LEADER = new MaxAdFormat("LEADER", 728, 90);

    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, int width, int height) {
        this.label = label;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getLabel() {
        return label;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    @Override
    public String toString() {
        return label;
    }
}
