/*
 * A lazily created singleton holds two maps keyed by placement id, one for load listeners and one
 * for show listeners. Every method is synchronized, so adapters on different threads can register
 * and look up listeners without corrupting the maps. Registering again for a placement replaces
 * its earlier listener, and removeListeners drops both entries at once.
 */
package com.tradplus.ads.maticoo;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of the TradPlus load and show listeners, keyed by placement id, through
 * which the static Maticoo ad callbacks reach the adapter that asked for that placement.
 */
public class InterstitialCallbackRouter {

    private static InterstitialCallbackRouter sInstance;

    private final Map<String, TPLoadAdapterListener> mListeners = new HashMap<>();
    private final Map<String, TPShowAdapterListener> mShowListeners = new HashMap<>();

    /**
     * Synchronized on the class, so concurrent first calls still create one instance.
     */
    public static synchronized InterstitialCallbackRouter getInstance() {
        if (sInstance == null) {
            sInstance = new InterstitialCallbackRouter();
        }
        return sInstance;
    }

    public synchronized void addListener(String placementId, TPLoadAdapterListener listener) {
        mListeners.put(placementId, listener);
    }

    /**
     * Returns null when nothing was registered for the placement or it has been removed.
     */
    public synchronized TPLoadAdapterListener getListener(String placementId) {
        return mListeners.get(placementId);
    }

    public synchronized void addShowListener(String placementId, TPShowAdapterListener listener) {
        mShowListeners.put(placementId, listener);
    }

    public synchronized TPShowAdapterListener getShowListener(String placementId) {
        return mShowListeners.get(placementId);
    }

    public synchronized void removeListeners(String placementId) {
        mListeners.remove(placementId);
        mShowListeners.remove(placementId);
    }
}
