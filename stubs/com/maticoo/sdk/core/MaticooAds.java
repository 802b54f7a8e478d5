// Stand-in for the Maticoo SDK's MaticooAds (ad service): initialization, answered on the main
// thread, and bidding tokens; each init is logged under the tag "Maticoo" as "init appKey".
// Host plays the Maticoo service: the app keys it accepts and what it serves each placement id;
// with nothing given, init fails and every placement gets no fill.
package com.maticoo.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.utils.error.InternalError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MaticooAds {
    public static final String TAG = "Maticoo";
    private static final String SDK_VERSION = "stand-in";
    private static boolean inited;

    public static void init(InitConfiguration configuration, InitCallback callback) {
        String appKey = configuration.getAppKey();
        Log.i(TAG, "init " + appKey);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Host.appKeys.contains(appKey)) {
                inited = true;
                callback.onSuccess();
            } else {
                callback.onError(new InternalError(Host.APP_KEY_REFUSED, "App key " + appKey + " not accepted"));
            }
        });
    }

    public static boolean isInit() {
        return inited;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        return placementId + ":" + timestamp;
    }

    public static final class Host {
        public static final int APP_KEY_REFUSED = 401;
        public static final int NO_FILL = 204;

        /** An ad the service serves; a fullscreen show is clicked when click is set, and a rewarded
         *  one skipped before its end when skip is set; displayError fails its display. */
        public static final class Fill {
            public String headline;
            public String body;
            public String callToAction;
            public String iconUrl;
            public boolean video;
            public boolean click;
            public boolean skip;
            public Error displayError;
        }

        static final Set<String> appKeys = new HashSet<>();
        static final Map<String, Fill> fills = new HashMap<>();

        public static void accept(String appKey) {
            appKeys.add(appKey);
        }

        public static Fill serve(String placementId) {
            Fill fill = new Fill();
            fills.put(placementId, fill);
            return fill;
        }

        public static Fill fill(String placementId) {
            return fills.get(placementId);
        }

        public static Error noFill(String placementId) {
            return new Error(NO_FILL, "No fill for " + placementId);
        }

        public static void reset() {
            appKeys.clear();
            fills.clear();
            inited = false;
        }
    }
}
