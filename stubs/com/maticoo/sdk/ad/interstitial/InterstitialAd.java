// Stand-in for the Maticoo SDK's InterstitialAd (ad service): static calls keyed by placement id. A
// load is answered on the main thread with what MaticooAds.Host serves the placement, or no fill; a
// show of the loaded ad reports displayed, clicked (when the fill asks), then closed, or the fill's
// display error. Loads go through PlacementAds.
package com.maticoo.sdk.ad.interstitial;

import com.maticoo.sdk.core.MaticooAds;
import com.maticoo.sdk.core.PlacementAds;

import java.util.Map;

public class InterstitialAd {
    private static final PlacementAds<InterstitialAdListener> ads = new PlacementAds<>("InterstitialAd");

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        ads.setListener(placementId, listener);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
        ads.setLocalExtra(placementId, localExtra);
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(String placementId, String payload) {
        ads.load(placementId, payload, (listener, error) -> listener.onAdLoadFailed(placementId, error),
                listener -> listener.onAdLoadSuccess(placementId));
    }

    public static boolean isReady(String placementId) {
        return ads.isReady(placementId);
    }

    public static void showAd(String placementId) {
        MaticooAds.Host.Fill fill = ads.take(placementId);
        if (fill == null) {
            return;
        }
        if (fill.displayError != null) {
            ads.post(placementId, listener -> listener.onAdDisplayFailed(placementId, fill.displayError));
            return;
        }
        ads.post(placementId, listener -> listener.onAdDisplayed(placementId));
        if (fill.click) {
            ads.post(placementId, listener -> listener.onAdClicked(placementId));
        }
        ads.post(placementId, listener -> listener.onAdClosed(placementId));
    }

    public static void destroy(String placementId) {
        ads.destroy(placementId);
    }
}
