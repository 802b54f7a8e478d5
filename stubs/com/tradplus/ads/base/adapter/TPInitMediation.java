// Stand-in for the TradPlus SDK's TPInitMediation (ad mediation host): the base of a network's init
// manager. Callers of one key wait in hasInit until sendResult answers them all; a success is
// remembered for isInited.
package com.tradplus.ads.base.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TPInitMediation {
    private final Set<String> inited = new HashSet<>();
    private final Map<String, List<InitCallback>> waiting = new HashMap<>();
    protected String initState;

    public interface InitCallback {
        void onSuccess();

        void onFailed(String errorCode, String errorMsg);
    }

    public abstract void initSDK(Context context, Map<String, Object> localParams, Map<String, String> serverExtras,
                                 InitCallback callback);

    public abstract void suportGDPR(Context context, Map<String, Object> localParams);

    public abstract String getNetworkVersionCode();

    public abstract String getNetworkVersionName();

    public synchronized boolean isInited(String key) {
        return inited.contains(key);
    }

    /** Queues the callback under the key; true when an init for the key was already running. */
    public synchronized boolean hasInit(String key, InitCallback callback) {
        List<InitCallback> callbacks = waiting.get(key);
        boolean running = callbacks != null;
        if (!running) {
            callbacks = new ArrayList<>();
            waiting.put(key, callbacks);
        }
        callbacks.add(callback);
        return running;
    }

    public void sendResult(String key, boolean success) {
        sendResult(key, success, "", "");
    }

    public void sendResult(String key, boolean success, String errorCode, String errorMsg) {
        List<InitCallback> callbacks;
        synchronized (this) {
            if (success) {
                inited.add(key);
            }
            callbacks = waiting.remove(key);
        }
        if (callbacks == null) {
            return;
        }
        for (InitCallback callback : callbacks) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailed(errorCode, errorMsg);
            }
        }
    }

    public void setInitState(String initState) {
        this.initState = initState;
    }
}
