// Stand-in for the Maticoo SDK's SplashAdListener (ad service): a splash ad's events.
package com.maticoo.sdk.ad.splash;

import com.maticoo.sdk.ad.utils.error.Error;

public interface SplashAdListener {
    void onAdLoadSuccess(String placementId);

    void onAdLoadFailed(String placementId, Error error);

    void onAdDisplayed(String placementId);

    void onAdDisplayFailed(String placementId, Error error);

    void onAdClicked(String placementId);

    void onAdClosed(String placementId);
}
