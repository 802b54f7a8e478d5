/*
 * Holds the state that the ad routing handles share: the host activity, the settings, a native ad
 * container and a cache of controllers keyed by unit id. parseConfig copies the
 * reward-interstitial switch and the native countdown and layout settings from a JSON string into
 * this object and its container.
 */
package com.meldaro.sdk.ads.routing;

import android.app.Activity;

import com.meldaro.sdk.ads.max.BaseAdsController;
import com.meldaro.sdk.ads.max.NativeAdContainer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final public class AdsManager {
    public boolean rewardInterstitialEnabled;
    public final Activity activity;
    /**
     * Controllers by unit id, shared by every bidding processor.
     */
    public final HashMap<String, BaseAdsController> controllerCache = new HashMap<>();
    public final MaxSdkSetting maxSdkSetting;
    public final NativeAdContainer nativeAdContainer;

    public AdsManager(Activity activity, MaxSdkSetting setting) {
        this.activity = activity;
        this.maxSdkSetting = setting;
        this.nativeAdContainer =  new NativeAdContainer(activity);
    }

    public final void parseConfig(String data) {
        // A null or empty string leaves every earlier value unchanged.
        if (data == null || data.isEmpty()) { return;  }
        try {
            JSONObject dataConfig = new JSONObject(data);
            // A missing or mistyped required key throws JSONException, which is swallowed, so
            // assignments made before it stay and the later ones are skipped.
            this.rewardInterstitialEnabled = dataConfig.getBoolean("IsRewardEnableInterstitial");
            this.nativeAdContainer.defaultCountdown = dataConfig.getInt("NativeMaxCountdown");
            // The layouts are reset before the optional keys are read, so a config without them
            // clears values from an earlier call.
            this.nativeAdContainer.metaConfig = "";
            if (dataConfig.has("NativeMetaLayout")) {
                this.nativeAdContainer.metaConfig = dataConfig.getString("NativeMetaLayout");
            }
            this.nativeAdContainer.admobConfig = "";
            if (dataConfig.has("NativeAdmobLayout")) {
                this.nativeAdContainer.admobConfig = dataConfig.getString("NativeAdmobLayout");
            }
        }catch (JSONException ignored) {}
    }

}
