// Stand-in for Amazon APS's ApsAdListener: the ad events a bidder adapter reports to APS.
package com.amazon.aps.ads.listeners;

import com.amazon.aps.ads.ApsAd;

public interface ApsAdListener {
    void onAdLoaded(ApsAd apsAd);

    void onAdFailedToLoad(ApsAd apsAd);

    void onAdClicked(ApsAd apsAd);

    void onImpressionFired(ApsAd apsAd);

    void onAdOpen(ApsAd apsAd);

    void onAdClosed(ApsAd apsAd);

    void onAdError(ApsAd apsAd);

    void onVideoCompleted(ApsAd apsAd);
}
