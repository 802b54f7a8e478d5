// Stand-in for AppLovin MAX's MaxInterstitialAd (see FullscreenAd for how it answers).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        show();
    }

    /**
     * The activity is ignored here; MAX shows the ad over it.
     */
    public void showAd(Activity activity) {
        show();
    }
}
