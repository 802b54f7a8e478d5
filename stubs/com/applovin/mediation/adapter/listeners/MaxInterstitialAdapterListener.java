// Stand-in for AppLovin MAX's adapter API: MaxInterstitialAdapterListener, how an adapter reports
// an interstitial's events to MAX.
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.adapter.MaxAdapterError;

/**
 * This lacks MAX's onInterstitialAdClicked.
 */
public interface MaxInterstitialAdapterListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFailed(MaxAdapterError error);

    void onInterstitialAdDisplayed();

    void onInterstitialAdDisplayFailed(MaxAdapterError error);

    void onInterstitialAdHidden();
}
