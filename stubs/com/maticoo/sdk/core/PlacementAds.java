// Part of the Maticoo SDK stand-in (ad service): what the full-screen formats keep per placement
// id (listener, local extras, loaded fill) and their load, answered on the main thread with what
// MaticooAds.Host serves the placement, or no fill. Each load and destroy is logged under "Maticoo".
package com.maticoo.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class PlacementAds<L> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String format;
    private final Map<String, L> listeners = new HashMap<>();
    private final Map<String, Map<String, Object>> localExtras = new HashMap<>();
    private final Map<String, MaticooAds.Host.Fill> loaded = new HashMap<>();

    public PlacementAds(String format) {
        this.format = format;
    }

    public void setListener(String placementId, L listener) {
        listeners.put(placementId, listener);
    }

    public void setLocalExtra(String placementId, Map<String, Object> localExtra) {
        localExtras.put(placementId, localExtra);
    }

    public void load(String placementId, String payload, BiConsumer<L, Error> failed, Consumer<L> loadedEvent) {
        Log.i(MaticooAds.TAG, format + " loadAd " + placementId + " " + payload + " " + localExtras.get(placementId));
        post(placementId, listener -> {
            MaticooAds.Host.Fill fill = MaticooAds.Host.fill(placementId);
            if (fill == null) {
                failed.accept(listener, MaticooAds.Host.noFill(placementId));
            } else {
                loaded.put(placementId, fill);
                loadedEvent.accept(listener);
            }
        });
    }

    public boolean isReady(String placementId) {
        return loaded.containsKey(placementId);
    }

    public MaticooAds.Host.Fill take(String placementId) {
        return loaded.remove(placementId);
    }

    public void destroy(String placementId) {
        Log.i(MaticooAds.TAG, format + " destroy " + placementId);
        listeners.remove(placementId);
        localExtras.remove(placementId);
        loaded.remove(placementId);
    }

    public void post(String placementId, Consumer<L> event) {
        main.post(() -> {
            L listener = listeners.get(placementId);
            if (listener != null) {
                event.accept(listener);
            }
        });
    }
}
