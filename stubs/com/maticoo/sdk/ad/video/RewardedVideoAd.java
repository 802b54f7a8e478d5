// Stand-in for the Maticoo SDK's RewardedVideoAd (ad service): static calls keyed by placement id. A
// load is answered on the main thread with what MaticooAds.Host serves the placement, or no fill; a
// show of the loaded ad reports showed, started, clicked (when the fill asks), completed and
// rewarded (unless the fill is skipped), then closed, or the fill's display error. Each load and
// destroy is logged under the tag "Maticoo".
package com.maticoo.sdk.ad.video;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.maticoo.sdk.core.MaticooAds;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class RewardedVideoAd {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();
    private static final Map<String, Map<String, Object>> localExtras = new HashMap<>();
    private static final Map<String, MaticooAds.Host.Fill> loaded = new HashMap<>();

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
        localExtras.put(placementId, localExtra);
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(String placementId, String payload) {
        Log.i(MaticooAds.TAG, "RewardedVideoAd loadAd " + placementId + " " + payload + " " + localExtras.get(placementId));
        post(placementId, listener -> {
            MaticooAds.Host.Fill fill = MaticooAds.Host.fill(placementId);
            if (fill == null) {
                listener.onRewardedVideoAdLoadFailed(placementId, MaticooAds.Host.noFill(placementId));
            } else {
                loaded.put(placementId, fill);
                listener.onRewardedVideoAdLoadSuccess(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return loaded.containsKey(placementId);
    }

    public static void showAd(String placementId) {
        MaticooAds.Host.Fill fill = loaded.remove(placementId);
        if (fill == null) {
            return;
        }
        if (fill.displayError != null) {
            post(placementId, listener -> listener.onRewardedVideoAdShowFailed(placementId, fill.displayError));
            return;
        }
        post(placementId, listener -> listener.onRewardedVideoAdShowed(placementId));
        post(placementId, listener -> listener.onRewardedVideoAdStarted(placementId));
        if (fill.click) {
            post(placementId, listener -> listener.onRewardedVideoAdClicked(placementId));
        }
        if (!fill.skip) {
            post(placementId, listener -> listener.onRewardedVideoAdCompleted(placementId));
            post(placementId, listener -> listener.onRewardedVideoAdRewarded(placementId));
        }
        post(placementId, listener -> listener.onRewardedVideoAdClosed(placementId));
    }

    public static void destroy(String placementId) {
        Log.i(MaticooAds.TAG, "RewardedVideoAd destroy " + placementId);
        listeners.remove(placementId);
        localExtras.remove(placementId);
        loaded.remove(placementId);
    }

    private static void post(String placementId, Consumer<RewardedVideoListener> event) {
        main.post(() -> {
            RewardedVideoListener listener = listeners.get(placementId);
            if (listener != null) {
                event.accept(listener);
            }
        });
    }
}
