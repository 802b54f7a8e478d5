// Stand-in for AppLovin MAX's AppLovinSdk (the ad service's SDK): one instance with its settings,
// its rewarded ads by unit id, an initialize that answers on the main thread, the configuration's
// country code and the two debuggers. Host plays the MAX service: the ad each unit id is served and the country code.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    public static final String VERSION = "13.0.0";

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    public final Map<String, MaxRewardedAd> rewardedAds = new HashMap<>();
    public AppLovinSdkInitializationConfiguration initializationConfiguration;
    public boolean mediationDebuggerShown;
    public boolean creativeDebuggerShown;

    /**
     * The context is ignored here; AppLovin's getInstance uses it to set up the SDK.
     */
    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void initialize(AppLovinSdkInitializationConfiguration initConfig, SdkInitializationListener listener) {
        initializationConfiguration = initConfig;
        new Handler(Looper.getMainLooper()).post(() -> {
            configuration.countryCode = Host.countryCode;
            listener.onSdkInitialized(configuration);
        });
    }

    /**
     * Only sets a flag here, where AppLovin opens the mediation debugger screen.
     */
    public void showMediationDebugger() {
        mediationDebuggerShown = true;
    }

    public void showCreativeDebugger() {
        creativeDebuggerShown = true;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /** The MAX service's side: a unit id given an ad fills with it on every load; others get no fill. */
    public static final class Host {
        private static final Map<String, MaxAd> fills = new HashMap<>();
        public static String countryCode = "";

        public static void serve(String adUnitId, MaxAd ad) {
            fills.put(adUnitId, ad);
        }

        public static MaxAd fill(String adUnitId) {
            return fills.get(adUnitId);
        }

        public static void reset() {
            fills.clear();
            countryCode = "";
            instance = null;
        }
    }
}
