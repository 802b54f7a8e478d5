package com.meldaro.sdk.ads.max;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.meldaro.sdk.ads.common.BaseAdsEvent;
import com.meldaro.sdk.ads.common.IAdvertising;
import com.meldaro.sdk.ads.routing.AdsRouting;
import com.meldaro.sdk.ads.routing.MaxSdkSetting;
import com.meldaro.sdk.framework.GameActivity;
import com.meldaro.sdk.framework.ILifeCycle;
import com.meldaro.sdk.framework.LifeCycle;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.iabtcf.decoder.TCString;
import com.draratix.android.DraraTixMaxAdapter;
import com.inmobi.sdk.InMobiSdk;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The `AppLovinMaxSDK` class is a wrapper around the AppLovin MAX SDK,
 * providing a unified interface for managing various types of ads (rewarded, interstitial, native, and banners).
 * It implements `IAdvertising` for handling different ad formats and `ILifeCycle` to manage the ad lifecycle
 * during activity events like pause, resume, and destroy.
 */
public class AppLovinMaxSDK extends ILifeCycle implements IAdvertising {
    private static final String TAG = "AppLovinMaxSDK";
    private final Map<String, Object> _externalData = new HashMap<>();

    private MaxBannerAds _banners;
    private boolean _enableGM;
    private AdsRouting _adsRouting;
    private boolean _isRewardEnableInterstitial;
    private boolean _gamePaused;
    private MaxSdkSetting _biddingSetting;

    @Override
    public void onBackPressed() {
    }

    @Override
    public void initialize(
            String config,
            BaseAdsEvent rewardedAd,
            BaseAdsEvent interstitialAd,
            BaseAdsEvent nativeAd,
            BaseAdsEvent bannerAd
    ) {
        if (config == null || config.isEmpty()) {
            Log.e(TAG, "Initialize failed: config is null or empty");
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            Activity activity = UnityPlayer.currentActivity;

            _biddingSetting = new MaxSdkSetting();
            _biddingSetting.rewardAdsCallback = new MaxAdsCallbackReceiver(rewardedAd, this);
            // Each Amazon unit ID is read with getString, so a missing key throws JSONException
            // and the whole initialization stops in the catch below; an empty string is accepted
            // and turns the Amazon bid off for that format.
            _biddingSetting.rewardAmazonAdsController = new MaxAmazonVideoAds(activity, json.getString("Amazon_RewardUnitID"));
            _biddingSetting.interstitialAdsCallback = new MaxAdsCallbackReceiver(interstitialAd, this);
            _biddingSetting.interstitialAmazonAdsController = new MaxAmazonVideoAds(activity, json.getString("Amazon_InterstitialID"));
            _biddingSetting.nativeAdsCallback = new MaxAdsCallbackReceiver(nativeAd, this);

            // The routing is built only after both Amazon controllers and callbacks are set on
            // _biddingSetting, so they are already filled when AdsRouting receives it.
            _adsRouting = new AdsRouting(activity, _biddingSetting);

            MaxAdsCallbackReceiver receiver = new MaxAdsCallbackReceiver(bannerAd, this);
            MaxAmazonBannerAds amazonBannerAds = new MaxAmazonBannerAds(activity, json.getString("Amazon_BannerID"));
            _banners = new MaxBannerAds(activity, receiver, amazonBannerAds);
            _banners.AddUnitId(json.getString("BannerID"));

            // "EnableGM": true turns the debug tools and DraraTix test mode on.
            _enableGM = json.optBoolean("EnableGM");

            // Consent and Pubmatic settings are applied before the MAX SDK is initialized, so the
            // adapters already have them when mediation starts.
            doGDPR();
            PubmaticSet();

            // An empty Amazon app ID skips Amazon registration, but the Amazon unit controllers
            // built above still exist.
            final var amazonAppId = json.getString("Amazon_AppID");
            if (!amazonAppId.isEmpty()) {
                AdRegistration.getInstance(amazonAppId, UnityPlayer.currentActivity);
                AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
            }

            AppLovinSdkSettings settings = AppLovinSdk.getInstance(UnityPlayer.currentActivity).getSettings();
            String userId = json.getString("USER_ID");
            if (!userId.isEmpty())
                settings.setUserIdentifier(userId);

            if (_enableGM) {
                settings.setVerboseLogging(true);
                settings.setCreativeDebuggerEnabled(true);
                DraraTixMaxAdapter.enableTestMode();
            } else {
                settings.setVerboseLogging(false);
                settings.setCreativeDebuggerEnabled(false);
            }

            // Every setting above is applied even when the SDK key turns out to be empty; only the
            // MAX initialization itself is skipped.
            String sdkKey = json.getString("SdkKey");
            if (sdkKey.isEmpty()) {
                Log.e(TAG, "SDK Key is empty, cannot initialize AppLovin SDK");
                return;
            }

            AppLovinSdkInitializationConfiguration initConfig =
                    AppLovinSdkInitializationConfiguration.builder(sdkKey)
                            .setMediationProvider("max")
                            .build();

            // The callback ignores the init result, so Unity gets OnInitialized whether or not
            // initialization succeeded.
            AppLovinSdk.getInstance(UnityPlayer.currentActivity).initialize(initConfig, result -> {
                GameActivity.getInstance().sendToUnity(
                        "AdvertisingProxy",
                        "OnInitialized",
                        ""
                );
                // The first banner load is posted 2000 ms after initialization on the main looper
                // instead of being run inside the init callback.
                new Handler(Looper.getMainLooper()).postDelayed(this::loadBanner, 2000);
            });
        } catch (Exception e) {
            Log.e(TAG, "error initialization: " + e.getMessage());
            e.printStackTrace();
        }
        // This registration runs even after an early return for an empty SDK key or an exception,
        // but not when config is null or empty.
        LifeCycle.getInstance().add(this);
    }

    @Override
    public void initAdsBidding(String jsonString) {
        // Calls made before initialize has built the routing are dropped without a log entry.
        if (_adsRouting == null) return;
        _adsRouting.InitConfig(jsonString);
    }


    /**
     * Initiates the display of a rewarded ad, if available. The ad is specified by its placement.
     *
     * @param placement The ad placement name.
     * @param snId      This parameter is not used.
     */
    @Override
    public void showRewardAds(String placement, int snId) {
        // Before initialize has built the routing, this and the other show, ready and set methods
        // that follow only log.
        if (_adsRouting == null || _adsRouting.RewardAd == null) {
            Log.e(TAG, "showRewardAds: _rewardAds is null");
            return;
        }

        // Rewarded display goes through the router, unlike interstitial and native, which call the
        // handle directly.
        _adsRouting.ShowRewardAd(placement);
    }


    /**
     * Checks if a rewarded ad is ready to be shown.
     *
     * @param snId This parameter is not used.
     * @return True if the rewarded ad is ready; otherwise, false.
     */
    @Override
    public boolean isReadyRewardAd(int snId) {
        if (_adsRouting == null || _adsRouting.RewardAd == null) {
            Log.e(TAG, "isReadyRewardAd: _rewardAds is null");
            return false;
        }
        return _adsRouting.IsRewardAdReady();
    }


    /**
     * Sets one or more ad unit IDs for the rewarded ad.
     *
     * @param adUnitIds A string of one or more ad unit IDs, separated by commas.
     */
    @Override
    public void setRewardUnitIds(String adUnitIds) {
        if (_adsRouting == null || _adsRouting.RewardAd == null) {
            Log.e(TAG, "setRewardUnitIds: _rewardAds is null");
            return;
        }
        setAdUnitIds(adUnitIds, _adsRouting.RewardAd);
    } // end setRewardUnitIds


    /**
     * Initiates the display of an interstitial ad, if available. The ad is specified by its placement.
     *
     * @param placement The ad placement name.
     * @param snId      This parameter is not used.
     */
    @Override
    public void showInterstitialAds(String placement, int snId) {
        if (_adsRouting == null || _adsRouting.InterstitialAd == null) {
            Log.e(TAG, "showInterstitialAds: _interstitialAds is null");
            return;
        }

        _adsRouting.InterstitialAd.Show(placement);
    } // end showInterstitialAds


    /**
     * Checks if an interstitial ad is ready to be shown.
     *
     * @param snId This parameter is not used.
     * @return True if the interstitial ad is ready; otherwise, false.
     */
    @Override
    public boolean isReadyInterstitial(int snId) {
        if (_adsRouting == null || _adsRouting.InterstitialAd == null) {
            Log.e(TAG, "isReadyInterstitial: _interstitialAds is null");
            return false;
        }
        return _adsRouting.InterstitialAd.IsReady();
    }


    /**
     * Sets one or more ad unit IDs for the interstitial ad.
     *
     * @param adUnitIds A string of one or more ad unit IDs, separated by commas.
     */
    @Override
    public void setInterstitialUnitIds(String adUnitIds) {
        if (_adsRouting == null || _adsRouting.InterstitialAd == null) {
            Log.e(TAG, "setInterstitialUnitIds: _interstitialAds is null");
            return;
        }
        setAdUnitIds(adUnitIds, _adsRouting.InterstitialAd);
    }


    /**
     * Initiates the display of a native ad, if available. The ad is specified by its placement.
     *
     * @param placement The ad placement name.
     */
    @Override
    public void showNativeAd(String placement) {
        if (_adsRouting == null || _adsRouting.NativeAd == null) {
            Log.e(TAG, "showNativeAd: _nativeAd is null");
            return;
        }
        _adsRouting.NativeAd.Show(placement);
    }


    /**
     * Checks if a native ad is ready to be shown.
     *
     * @return True if the native ad is ready; otherwise, false.
     */
    @Override
    public boolean isReadyNativeAd() {
        if (_adsRouting == null || _adsRouting.NativeAd == null) {
            Log.e(TAG, "isReadyNativeAd: _nativeAd is null");
            return false;
        }
        return _adsRouting.NativeAd.IsReady();
    }


    /**
     * Sets one or more ad unit IDs for the native ad.
     *
     * @param adUnitIds A string of one or more ad unit IDs, separated by commas.
     */
    @Override
    public void setNativeUnitIds(String adUnitIds) {
        if (_adsRouting == null || _adsRouting.NativeAd == null) {
            Log.e(TAG, "setNativeUnitIds: _nativeAd is null");
            return;
        }
        setAdUnitIds(adUnitIds, _adsRouting.NativeAd);
    } // end setNativeUnitIds


    /**
     * Displays the banner ad. If the banner ad is not initialized, an error is logged.
     */
    @Override
    public void showBanner() {
        if (_banners == null) {
            Log.e(TAG, "showBanner: _banner is null");
            return;
        }
        _banners.Show();
    }


    /**
     * Hides the banner ad. If the banner ad is not initialized, an error is logged.
     */
    @Override
    public void hideBanner() {
        if (_banners == null) {
            Log.e(TAG, "hideBanner: _banner is null");
            return;
        }
        _banners.Hide();
    }


    /**
     * Loads the banner ad. If the banner ad is not initialized, an error is logged.
     */
    @Override
    public void loadBanner() {
        if (_banners == null) {
            Log.e(TAG, "loadBanner: _banner is null");
            return;
        }
        _banners.LoadAll();
    }

    @Override
    public void showMediationDebugger() {
        // The debuggers open only when EnableGM was true in the init config.
        if (_enableGM) {
            AppLovinSdk.getInstance(UnityPlayer.currentActivity).showMediationDebugger();
        }
    }

    @Override
    public void showCreativeDebugger() {
        if (_enableGM) {
            AppLovinSdk.getInstance(UnityPlayer.currentActivity).showCreativeDebugger();
        }
    }


    /**
     * Parses ad unit IDs and stores any additional parameters in the provided map.
     *
     * @param adUnitIdList An array of ad unit IDs.
     * @param adUnitIdMap  A map to store ad unit IDs and their corresponding parameters.
     */
    private void setAdUnitIdParameter(String[] adUnitIdList, Map<String, String> adUnitIdMap) {
        // Each entry takes the form "unitId" or "unitId:param"; the array is rewritten in place so
        // only the bare unit ID reaches the controller. For example, "abc:1" becomes "abc" and the
        // map gets abc -> "1". Text after a second colon is dropped. A lone trailing colon, as in
        // "abc:", gives an empty parameter.
        for (int index = 0; index < adUnitIdList.length; index++) {
            String adUnitId = adUnitIdList[index];
            if (adUnitId.contains(":")) {
                String[] splitUnitId = adUnitId.split(":", -1);
                adUnitIdList[index] = splitUnitId[0];
                adUnitIdMap.put(splitUnitId[0], splitUnitId[1]);
            }
        }
    } // end setAdUnitIdParameter


    /**
     * Completes the setup of an ad unit with its provided parameters and ensures the ad is ready.
     *
     * @param adsControl The ad controller.
     * @param adUnitIdMap A map of ad unit IDs and their parameters.
     */
    private void setUnitIdCompleted(BaseAdsController adsControl, Map<String, String> adUnitIdMap) {
        // Check if parameters are available for the ad unit
        if (adUnitIdMap.containsKey(adsControl.getUnitId())) {
            String parameter = adUnitIdMap.get(adsControl.getUnitId());
            SetControllerDisableAutoRetries(adsControl, parameter);
        }

        // Load the ad if it's not already ready
        if (!adsControl.isReadyPlatformAd()) {
            adsControl.LoadAd();
        }
    } // end setUnitIdCompleted


    /**
     * Sets the ad unit IDs for the provided ad bidding handle.
     *
     * @param adUnitIds    A comma-separated string of ad unit IDs.
     * @param adBiddingHandle The handle responsible for managing ad bidding.
     */
    private void setAdUnitIds(String adUnitIds, AdsRouting.BiddingHandle adBiddingHandle) {
        String[] adUnitIdList;
        // An empty string becomes zero units; splitting it would give a single empty unit ID
        // instead.
        if (adUnitIds.isEmpty()) {
            adUnitIdList = new String[0];
        } else {
            adUnitIdList = adUnitIds.split(",");
        }

        Map<String, String> adUnitIdMap = new HashMap<>();
        setAdUnitIdParameter(adUnitIdList, adUnitIdMap);
        adBiddingHandle.Initialize(adUnitIdList, adsControl -> setUnitIdCompleted(adsControl, adUnitIdMap));
    } // end setAdUnitIds


    /**
     * Configures the ad controller to disable or enable automatic retries for loading ads.
     *
     * @param controller       The ad controller.
     * @param value The value that determines if retries are disabled ("1" = true, any other value = false).
     */
    private void SetControllerDisableAutoRetries(BaseAdsController controller, String value) {
        // Only "1" disables retries; any other value explicitly re-enables them. The value goes
        // into the defaults as well, so it is applied again on later loads.
        if (value == null) {
            return;
        }

        String parameterValue = value.equals("1") ? "true" : "false";
        controller.setLocalExtraParameter("disable_auto_retries", parameterValue);
        controller.setDefaultLocalExtraParameter("disable_auto_retries", parameterValue);
    }


    @Override
    public void onPause(Activity act) {
        // The paused flag is only set and cleared here; nothing in this class reads it.
        _gamePaused = true;
    }


    @Override
    public void onResume(Activity act) {
        if (_gamePaused) {
            _gamePaused = false;
        }
    }


    @Override
    public void onDestroy(Activity act) {
        // Only banners are destroyed with the activity; the routed full-screen controllers are
        // left alone.
        if (_banners != null) {
            _banners.DestroyAll();
        }
    }


    @Override
    public void logEvent(String eventName, JSONObject eventData) {
        try {
            // Validate eventName
            if (eventName == null || eventName.isEmpty()) {
                Log.e(TAG, "logEvent: eventName cannot be null or empty");
                return;
            }

            // Convert JSONObject to HashMap if eventData is not null
            if (eventData != null) {
                // The data is copied into a map because the InMobi signals call takes a Map; for
                // any other event name the copy is built and then discarded.
                Map<String, Object> dataMap = new HashMap<>();
                Iterator<String> keys = eventData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = eventData.get(key);
                    dataMap.put(key, value);
                }

                // Handle specific SDKs based on eventName
                if (eventName.equals("InMobiPublisherSignals")) {
                    InMobiSdk.PublisherSignals.INSTANCE.putPublisherSignals(dataMap);
                    return;
                }

            }

        } catch (JSONException e) {
            Log.e(TAG, "logEvent error: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Unexpected error in logEvent: " + e.getMessage());
        }
    }

    @Override
    public void setExternalData(JSONObject data) {
        if (data != null) {
            try {
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = data.get(key);
                    // Later calls add to the earlier data, and a repeated key replaces its
                    // previous value.
                    _externalData.put(key, value);
                }
            } catch (JSONException e) {
                Log.e(TAG, "setExternalData error: " + e.getMessage());
            }
        }
    }

    public Map<String, Object> getExternalData() {
        return this._externalData;
    }


    @Override
    public String getCountryCode() {
        // The country code is read from the SDK configuration, so this depends on initialization
        // having completed.
        return AppLovinSdk.getInstance(UnityPlayer.currentActivity).getConfiguration().getCountryCode();
    }

    /**
     * Configures GDPR settings for user consent across multiple SDKs.
     * <p>
     * This method sets user consent for AppLovin, InnerActive, InMobi and Unity Ads SDKs.
     * </p>
     */
    private void doGDPR() {
        // The user's choice is the IAB TCF string a consent platform stored; with none stored,
        // consent stands, and with one, it follows purpose 1 (storing and reading on the device).
        String tcString = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity).getString("IABTCF_TCString", "");
        boolean consent = tcString.isEmpty() || TCString.decode(tcString).getPurposesConsent().contains(1);

        // AppLovin
        AppLovinPrivacySettings.setHasUserConsent(consent);

        // InnerActive
        InneractiveAdManager.setGdprConsent(consent);
        InneractiveAdManager.setGdprConsentString(tcString);

        // InMobi
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", consent);
            consentObject.put("gdpr", "1");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        InMobiSdk.updateGDPRConsent(consentObject);

        // Unity Ads
        MetaData extendedMetaData = new MetaData(UnityPlayer.currentActivity);
        extendedMetaData.set("gdpr.consent", consent);
        extendedMetaData.commit();
    }

    /**
     * Configures Pubmatic's OpenWrap SDK with app information.
     * <p>
     * Sets the app's store URL using its package name.
     * </p>
     */
    private void PubmaticSet() {
        try {
            // Create and configure POBApplicationInfo with the app's store URL
            POBApplicationInfo applicationInfo = new POBApplicationInfo();
            // The Play Store URL is built from the running package name, for example
            // "...details?id=com.example.game".
            String storeUrl = "https://play.google.com/store/apps/details?id=" + UnityPlayer.currentActivity.getPackageName();
            applicationInfo.setStoreURL(new URL(storeUrl));

            // Apply the configuration to OpenWrapSDK
            OpenWrapSDK.setApplicationInfo(applicationInfo);

        } catch (MalformedURLException e) {
            Log.e(TAG, "Invalid store URL format: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Error setting up Pubmatic configuration: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
