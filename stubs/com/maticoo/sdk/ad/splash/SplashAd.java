// Stand-in for the Maticoo SDK's SplashAd (ad service): static calls keyed by placement id. A
// load is answered on the main thread with what MaticooAds.Host serves the placement, or no fill; a
// show of the loaded ad reports displayed, clicked (when the fill asks), then closed, or the fill's
// display error. Each load and destroy is logged under the tag "Maticoo".
package com.maticoo.sdk.ad.splash;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.maticoo.sdk.core.MaticooAds;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class SplashAd {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, SplashAdListener> listeners = new HashMap<>();
    private static final Map<String, Map<String, Object>> localExtras = new HashMap<>();
    private static final Map<String, MaticooAds.Host.Fill> loaded = new HashMap<>();

    public static void setAdListener(String placementId, SplashAdListener listener) {
        listeners.put(placementId, listener);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> localExtra) {
        localExtras.put(placementId, localExtra);
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(String placementId, String payload) {
        Log.i(MaticooAds.TAG, "SplashAd loadAd " + placementId + " " + payload + " " + localExtras.get(placementId));
        post(placementId, listener -> {
            MaticooAds.Host.Fill fill = MaticooAds.Host.fill(placementId);
            if (fill == null) {
                listener.onAdLoadFailed(placementId, MaticooAds.Host.noFill(placementId));
            } else {
                loaded.put(placementId, fill);
                listener.onAdLoadSuccess(placementId);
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
            post(placementId, listener -> listener.onAdDisplayFailed(placementId, fill.displayError));
            return;
        }
        post(placementId, listener -> listener.onAdDisplayed(placementId));
        if (fill.click) {
            post(placementId, listener -> listener.onAdClicked(placementId));
        }
        post(placementId, listener -> listener.onAdClosed(placementId));
    }

    public static void destroy(String placementId) {
        Log.i(MaticooAds.TAG, "SplashAd destroy " + placementId);
        listeners.remove(placementId);
        localExtras.remove(placementId);
        loaded.remove(placementId);
    }

    private static void post(String placementId, Consumer<SplashAdListener> event) {
        main.post(() -> {
            SplashAdListener listener = listeners.get(placementId);
            if (listener != null) {
                event.accept(listener);
            }
        });
    }
}
