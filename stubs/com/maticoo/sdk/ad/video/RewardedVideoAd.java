// Stand-in for the Maticoo SDK's RewardedVideoAd (ad service): static calls keyed by placement id. A
// load is answered on the main thread with what MaticooAds.Host serves the placement, or no fill; a
// show of the loaded ad reports showed, started, clicked (when the fill asks), completed and
// rewarded (unless the fill is skipped), then closed, or the fill's display error. Loads go through
// PlacementAds.
package com.maticoo.sdk.ad.video;

import com.maticoo.sdk.core.MaticooAds;
import com.maticoo.sdk.core.PlacementAds;

import java.util.Map;

public class RewardedVideoAd {
    private static final PlacementAds<RewardedVideoListener> ads = new PlacementAds<>("RewardedVideoAd");

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        ads.setListener(placementId, listener);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
        ads.setLocalExtra(placementId, localExtra);
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(String placementId, String payload) {
        ads.load(placementId, payload, (listener, error) -> listener.onRewardedVideoAdLoadFailed(placementId, error),
                listener -> listener.onRewardedVideoAdLoadSuccess(placementId));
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
            ads.post(placementId, listener -> listener.onRewardedVideoAdShowFailed(placementId, fill.displayError));
            return;
        }
        ads.post(placementId, listener -> listener.onRewardedVideoAdShowed(placementId));
        ads.post(placementId, listener -> listener.onRewardedVideoAdStarted(placementId));
        if (fill.click) {
            ads.post(placementId, listener -> listener.onRewardedVideoAdClicked(placementId));
        }
        if (!fill.skip) {
            ads.post(placementId, listener -> listener.onRewardedVideoAdCompleted(placementId));
            ads.post(placementId, listener -> listener.onRewardedVideoAdRewarded(placementId));
        }
        ads.post(placementId, listener -> listener.onRewardedVideoAdClosed(placementId));
    }

    public static void destroy(String placementId) {
        ads.destroy(placementId);
    }
}
