/*
 * Forwards InMobi full-screen ad events to an APS ad listener for the ApsAd given at construction.
 * The adapter uses it for both interstitial and rewarded loads, so reward callbacks pass through
 * here too. InMobi's displayed, display-failed and rewards-unlocked events become APS open, error
 * and video-completed events.
 */
package com.amazon.aps_inmobi_adapter;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.ApsLog;
import com.amazon.aps.ads.listeners.ApsAdListener;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class ApsInMobiInterstitialListener extends InterstitialAdEventListener {
    private static final String LOGTAG = "ApsInMobiInterstitialListener";
    final ApsAdListener apsAdListener;
    ApsAd apsAd;



    public ApsInMobiInterstitialListener(ApsAdListener apsAdListener, ApsAd apsAd) {
        this.apsAdListener = apsAdListener;
        this.apsAd = apsAd;
    }


    @Override
    public void onAdLoadSucceeded(InMobiInterstitial interstitial, AdMetaInfo info) {
        ApsLog.i(LOGTAG, "Ad Loaded  Successfully");
        apsAdListener.onAdLoaded(apsAd);
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial interstitial, AdMetaInfo info) {
        ApsLog.i(LOGTAG, "Ad Displayed Successfully");
        apsAdListener.onAdOpen(apsAd);
    }

    @Override
    public void onAdImpression(InMobiInterstitial interstitial) {
        ApsLog.i(LOGTAG, "Impression fired");
        apsAdListener.onImpressionFired(apsAd);

    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
        // The InMobi request status is dropped, so APS gets no failure reason.
        ApsLog.i(LOGTAG, "Ad failed to load");
        apsAdListener.onAdFailedToLoad(apsAd);
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial interstitial) {
        // A display failure goes to onAdError, not onAdFailedToLoad, so callers can tell a show
        // problem apart from a load problem.
        ApsLog.i(LOGTAG, "Ad Display Error");
        apsAdListener.onAdError(apsAd);
    }

    @Override
    public void onAdClicked(InMobiInterstitial interstitial, Map<Object, Object> map) {
        ApsLog.i(LOGTAG, "Ad clicked");
        apsAdListener.onAdClicked(apsAd);

    }

    @Override
    public void onAdDismissed(InMobiInterstitial interstitial) {
        ApsLog.i(LOGTAG, "Ad Closed");
        apsAdListener.onAdClosed(apsAd);
    }

    @Override
    public void onRewardsUnlocked(InMobiInterstitial interstitial, Map<Object, Object> map) {
        ApsLog.i(LOGTAG, "Video Ad Completed");
        apsAdListener.onVideoCompleted(apsAd);
    }
}
