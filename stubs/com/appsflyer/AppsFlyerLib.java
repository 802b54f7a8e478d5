// Stand-in for AppsFlyer's AppsFlyerLib (attribution service): keeps what it is given and logs it
// under the tag "AppsFlyer"; nothing is sent. start answers its request listener (an empty dev key
// is an error). The conversion and attribution answers come from the host side: server() hands a
// test or the start example the listener given to init, to answer as the AppsFlyer servers would.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyer";
    private static final int NO_DEV_KEY = 1;

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public static AppsFlyerConversionListener server() {
        return instance.conversionListener;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        Log.i(TAG, "init " + devKey);
        return this;
    }

    /**
     * Answers at once on the calling thread; AppsFlyer answers only after its servers reply.
     */
    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        Log.i(TAG, "start " + devKey);
        if (devKey == null || devKey.isEmpty()) {
            listener.onError(NO_DEV_KEY, "dev key is empty");
        } else {
            listener.onSuccess();
        }
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set(AppsFlyerProperties.APP_USER_ID, id);
        Log.i(TAG, "setCustomerUserId " + id);
    }

    public void setAdditionalData(Map<String, Object> data) {
        Log.i(TAG, "setAdditionalData " + data);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }
}
