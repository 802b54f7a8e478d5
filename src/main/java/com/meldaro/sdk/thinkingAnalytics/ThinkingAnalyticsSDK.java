/*
 * Wraps the ThinkingData analytics client behind a lazily created singleton. initialize builds the
 * client from an app id, a server address and Unity's current activity; until then every
 * forwarding method except the two getters returns without doing anything.
 */
package com.meldaro.sdk.thinkingAnalytics;

import cn.thinkingdata.android.TDConfig;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK _instance;

    /**
     * Null until initialize runs; the null checks in the forwarding methods rely on this.
     */
    private cn.thinkingdata.android.ThinkingAnalyticsSDK _sdkInstance;

    public static ThinkingAnalyticsSDK getInstance() {
        if (_instance == null) {
            _instance = new ThinkingAnalyticsSDK();
        }
        return _instance;
    }

	public void initialize(String appid, String server) {
		// Uses UnityPlayer.currentActivity as the context, so this must be called once the Unity
		// activity exists.
		TDConfig config = TDConfig.getInstance(UnityPlayer.currentActivity, appid, server);
		_sdkInstance = cn.thinkingdata.android.ThinkingAnalyticsSDK.sharedInstance(config);
	}

	public void identify(String accountId) {
		if(_sdkInstance == null) {
			return;
		}
		_sdkInstance.identify(accountId);
	}

	public void login(String accountId) {
		if(_sdkInstance == null) {
			return;
		}
		_sdkInstance.login(accountId);
	}

	public void enableAutoTrack() {
		if(_sdkInstance == null) {
			return;
		}
		// Enables automatic tracking of six event types: install, start, end, screen views, clicks
		// and crashes.
		List<cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType> eventList = new ArrayList<>();
		eventList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
		eventList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
		eventList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
		eventList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
		eventList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
		eventList.add(cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);

		_sdkInstance.enableAutoTrack(eventList);
	}

	public void setSuperProperties(JSONObject properties) {
		if(_sdkInstance == null) {
			return;
		}
		_sdkInstance.setSuperProperties(properties);
	}

	public void timeEvent(String eventName) {
		if(_sdkInstance == null) {
			return;
		}
		_sdkInstance.timeEvent(eventName);
	}

	public void track(String eventName, JSONObject properties) {
		if(_sdkInstance == null) {
			return;
		}
		_sdkInstance.track(eventName, properties);
	}

	public void userSet(JSONObject properties) {
		if(_sdkInstance == null) {
			return;
		}
		_sdkInstance.user_set(properties);
	}

	public void userSetOnce(JSONObject properties) {
		if(_sdkInstance == null) {
			return;
		}
		_sdkInstance.user_setOnce(properties);
	}

	public void userAdd(JSONObject properties) {
		if(_sdkInstance == null) {
			return;
		}
		_sdkInstance.user_add(properties);
	}

	public String getDistinctId() {
		// Unlike the forwarding methods this reads the client directly, so initialize must have
		// run; a null id becomes an empty string.
		String id = _sdkInstance.getDistinctId();
		return id != null ? id : "";
	}

	public String getPresetProperties() {
		// Returns the client's preset event properties serialized as a JSON string, and likewise
		// requires initialize to have run.
		return _sdkInstance.getPresetProperties().toEventPresetProperties().toString();
	}
}
