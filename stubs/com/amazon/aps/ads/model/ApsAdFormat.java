// Stand-in for Amazon APS's ApsAdFormat: the ad formats, each with its size in dp.
package com.amazon.aps.ads.model;

public enum ApsAdFormat {
    BANNER(320, 50),
    INTERSTITIAL(320, 480),
    REWARDED_VIDEO(320, 480);

    public final int width;
    public final int height;

    ApsAdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
