/*
 * Forwards the events of one InMobi banner to an APS ad listener, always passing the ApsAd
 * captured when the listener was built. loadAdView creates one instance per banner load, so each
 * event is reported against the ad that requested it.
 */
package com.amazon.aps_inmobi_adapter;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.ApsLog;
import com.amazon.aps.ads.listeners.ApsAdListener;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class ApsInMobiBannerListener extends BannerAdEventListener {

    private static final String LOGTAG = "ApsInMobiBannerListener";
    final ApsAdListener apsAdListener;
    ApsAd apsAd;



    public ApsInMobiBannerListener(ApsAdListener apsAdListener, ApsAd apsAd) {
        this.apsAdListener = apsAdListener;
        this.apsAd = apsAd;
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner banner, AdMetaInfo info) {
        ApsLog.i(LOGTAG, "AdView Loaded");
        apsAdListener.onAdLoaded(apsAd);
    }

    @Override
    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
        // InMobi's status message is logged only, and the APS listener receives just the ApsAd.
        ApsLog.i(LOGTAG, "AdView fail to Load: " + status.getMessage());
        apsAdListener.onAdFailedToLoad(apsAd);
    }

    @Override
    public void onAdClicked(InMobiBanner banner, Map<Object, Object> map) {
        ApsLog.i(LOGTAG, "AdView clicked");
        apsAdListener.onAdClicked(apsAd);
    }

    @Override
    public void onAdImpression(InMobiBanner banner) {
        ApsLog.i(LOGTAG, "Impression fired");
        apsAdListener.onImpressionFired(apsAd);
    }

    /**
     * A dismissed banner is reported to APS as the ad being closed.
     */
    @Override
    public void onAdDismissed(InMobiBanner banner) {
        ApsLog.i(LOGTAG, "AdView Closed");
        apsAdListener.onAdClosed(apsAd);
    }
}
