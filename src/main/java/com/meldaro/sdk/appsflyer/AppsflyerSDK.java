/*
 * Bridges the AppsFlyer SDK to a Unity scene through one shared instance. initialize registers
 * this object as the conversion listener and starts tracking, and each listener callback forwards
 * its data as a string to the Unity object "AppsflyerSDK" through UnitySendMessage. The other
 * methods turn JSONObject arguments into maps for additional data and in-app events, and set the
 * customer user id only once.
 */
package com.meldaro.sdk.appsflyer;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsflyerSDK implements AppsFlyerConversionListener {
    private static AppsflyerSDK _instance;

    /**
     * Created lazily on the first call; every later call returns the same instance.
     */
    public static AppsflyerSDK getInstance() {
        if(_instance == null) {
            _instance = new AppsflyerSDK();
        }
        return _instance;
    }

    public void initialize(String devKey) {
        // init registers this object as the conversion listener before start begins tracking, both
        // with the current Unity activity.
        AppsFlyerLib.getInstance().init(devKey, this, UnityPlayer.currentActivity);
        AppsFlyerLib.getInstance().start(UnityPlayer.currentActivity, devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                // Success and failure both go to OnStartWithCompletion: the literal "succ" on
                // success, the error text otherwise.
                UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnStartWithCompletion",  "succ");
            }

            @Override
            public void onError(int code, String error) {
                UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnStartWithCompletion", error);
            }
        });

    }
    //get conversion data
    @Override

    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        try {
            // The map is serialized to JSON text, and any exception during sending is logged
            // rather than rethrown, so the SDK callback never sees it.
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnConversionDataSuccess", new JSONObject(conversionData).toString());
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onConversionDataSuccess: " + e.toString());
        }
    }

    @Override
    public void onConversionDataFail(String fail) {
        try {
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnConversionDataFail", fail);
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onConversionDataFail: " + e.toString());
        }
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        try {
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnAppOpenAttribution", new JSONObject(attributionData).toString());
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onAppOpenAttribution: " + e.toString());
        }
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        try {
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnAppOpenAttributionFailure", errorMessage);
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onAttributionFailure: " + e.toString());
        }
    }

    public void setCustomerUserId(String userid) {
        // The id is set only when the AppsFlyer property stored under AppUserId is null or empty,
        // so the call is ignored whenever that property already holds a value.
        String oldId = AppsFlyerProperties.getInstance().getString("AppUserId");
        if (oldId == null || oldId.isEmpty()) {
            AppsFlyerLib.getInstance().setCustomerUserId(userid);
        }
    }

    /**
     * This is a shallow copy: nested JSONObject, JSONArray or JSONObject.NULL values are put into
     * the map as they are.
     */
    private Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Map<String, Object> retMap = new HashMap<String, Object>();
        Iterator<String> itr = json.keys();
        while(itr.hasNext()) {
            String key = itr.next();
            retMap.put(key, json.get(key));
        }
        return retMap;
    }

    public void setAdditionalData(JSONObject additionalData) {
        try {
            // A JSONException while copying is logged and nothing is passed to AppsFlyer.
            Map<String, Object> data = jsonToMap(additionalData);
            AppsFlyerLib.getInstance().setAdditionalData(data);
        } catch (JSONException e) {
            Log.e("AppsflyerSDK", e.toString());
        }
    }

    public void sendEvent(String eventName, JSONObject eventData) {
        try {
            Map<String, Object> data = jsonToMap(eventData);
            AppsFlyerLib.getInstance().logEvent(UnityPlayer.currentActivity, eventName, data);
        } catch (JSONException e) {
            Log.e("AppsflyerSDK", e.toString());
        }
    }


}
