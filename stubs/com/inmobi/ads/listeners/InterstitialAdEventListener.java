// Stand-in for InMobi's InterstitialAdEventListener: the events of an InMobiInterstitial.
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public abstract class InterstitialAdEventListener {
    public void onAdLoadSucceeded(InMobiInterstitial interstitial, AdMetaInfo info) {
    }

    public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
    }

    public void onAdDisplayed(InMobiInterstitial interstitial, AdMetaInfo info) {
    }

    public void onAdDisplayFailed(InMobiInterstitial interstitial) {
    }

    public void onAdImpression(InMobiInterstitial interstitial) {
    }

    public void onAdClicked(InMobiInterstitial interstitial, Map<Object, Object> params) {
    }

    public void onAdDismissed(InMobiInterstitial interstitial) {
    }

    public void onRewardsUnlocked(InMobiInterstitial interstitial, Map<Object, Object> rewards) {
    }
}
