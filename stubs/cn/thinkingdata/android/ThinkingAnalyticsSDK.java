// Stand-in for ThinkingData's ThinkingAnalyticsSDK (analytics service): one instance per app id,
// logging each call under the tag "ThinkingData" as "<app id> <call> <arguments>"; nothing is sent.
// The distinct id is a random id made on the device until identify sets one; the preset properties
// are the device's.
package cn.thinkingdata.android;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public static final String TAG = "ThinkingData";

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    private final TDConfig config;
    private String distinctId = UUID.randomUUID().toString();

    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END,
        APP_VIEW_SCREEN,
        APP_CLICK,
        APP_CRASH
    }

    public static class PresetProperties {
        private final JSONObject properties;

        PresetProperties(JSONObject properties) {
            this.properties = properties;
        }

        public JSONObject toEventPresetProperties() {
            return properties;
        }
    }

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return instances.computeIfAbsent(config.appId, appId -> new ThinkingAnalyticsSDK(config));
    }

    public void identify(String id) {
        distinctId = id;
        log("identify " + id);
    }

    /**
     * This only logs the id and keeps nothing, while the library sets it as the account id of
     * later events.
     */
    public void login(String accountId) {
        log("login " + accountId);
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        log("enableAutoTrack " + eventTypes);
    }

    public void setSuperProperties(JSONObject properties) {
        log("setSuperProperties " + properties);
    }

    /**
     * This only logs, while the library starts a timer so the next matching track carries a
     * duration.
     */
    public void timeEvent(String eventName) {
        log("timeEvent " + eventName);
    }

    public void track(String eventName, JSONObject properties) {
        log("track " + eventName + " " + properties);
    }

    public void user_set(JSONObject properties) {
        log("user_set " + properties);
    }

    public void user_setOnce(JSONObject properties) {
        log("user_setOnce " + properties);
    }

    public void user_add(JSONObject properties) {
        log("user_add " + properties);
    }

    public String getDistinctId() {
        return distinctId;
    }

    /**
     * Only two properties are filled here, far fewer than the library's preset set (device id,
     * screen size and more).
     */
    public PresetProperties getPresetProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("#bundle_id", config.context.getPackageName());
        properties.put("#os_version", Build.VERSION.RELEASE);
        return new PresetProperties(new JSONObject(properties));
    }

    private void log(String message) {
        Log.i(TAG, config.appId + " " + message);
    }
}
