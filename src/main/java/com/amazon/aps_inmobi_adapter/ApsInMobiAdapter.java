/*
 * Bridges the APS bidding SDK to the InMobi SDK for banner, interstitial and rewarded ads. Each
 * constructor probes for InMobi classes and, on the first instance where the class check passes,
 * checks the InMobi version; the result is kept in static flags that gate every other entry point.
 * After initialize has started InMobi, getSignal collects a bid token in the background, and the
 * load methods build InMobi ad objects from the placement id and markup in the ad's bridging
 * extras. InMobi callbacks reach the caller through the listener classes, and show or cleanUp act
 * on the last ad objects stored here.
 */
package com.amazon.aps_inmobi_adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.amazon.aps.ads.Aps;
import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.ApsAdFormatUtils;
import com.amazon.aps.ads.ApsAdUtils;
import com.amazon.aps.ads.ApsLog;
import com.amazon.aps.ads.listeners.ApsAdListener;
import com.amazon.aps.bidder.adapter.ApsBidderAdViewAdapter;
import com.amazon.aps.bidder.adapter.ApsBidderAdapter;
import com.amazon.aps.bidder.adapter.ApsBidderInterstitialAdAdapter;
import com.amazon.aps.bidder.adapter.ApsBidderRewardedAdAdapter;
import com.amazon.aps.bidder.listeners.ApsBidderSDKInitializationListener;
import com.amazon.aps.bidder.status.ApsBidderSDKInitializationStatus;
import com.amazon.aps.shared.APSAnalytics;
import com.amazon.aps.shared.ApsMetrics;
import com.amazon.aps.shared.analytics.APSEventSeverity;
import com.amazon.aps.shared.analytics.APSEventType;
import com.amazon.aps.shared.util.APSSharedUtil;
import com.amazon.aps.shared.util.ApsAsyncUtil;
import com.amazon.aps.shared.util.ApsResult;
import com.amazon.device.ads.DtbCommonUtils;
import com.amazon.device.ads.DtbDeviceData;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApsInMobiAdapter  extends ApsBidderAdapter implements ApsBidderAdViewAdapter, ApsBidderInterstitialAdAdapter, ApsBidderRewardedAdAdapter, ApsInMobiAdapterConstant {

    private static final String LOGTAG = "ApsInMobiAdapter";
    private InMobiBanner inMobiDisplayAdView;
    private InMobiInterstitial inMobiInterstitialAd;
    /**
     * Filled only by checkInMobiSDKVersion, so it stays null until a constructor has run the
     * version check.
     */
    private static String inMobiSDkVersion;
    /**
     * Static and shared by all adapter instances, so a token stored by one instance's background
     * fetch shows up in every later getSignal copy.
     */
    private static ConcurrentHashMap<String, Object> bidderParams = new ConcurrentHashMap<>();
    /**
     * These flags only move from false to true. Once the class flag is set, later constructors
     * cannot win its compareAndSet, so the version check runs at most on the first instance that
     * finds the classes.
     */
    private static final AtomicBoolean isSDKClassAvailable = new AtomicBoolean();
    private static final AtomicBoolean isSDKVersionValid = new AtomicBoolean();

    ApsBidderSDKInitializationStatus initializationStatus;
    Map<String,String> extras = new HashMap<>(2);

    public ApsInMobiAdapter() {
        super();
        // checkInMobiSDKClassAvailability still runs and records a metric on every construction,
        // because it is evaluated before the compareAndSet.
        if(checkInMobiSDKClassAvailability() && isSDKClassAvailable.compareAndSet(false,true)) {
            if(checkInMobiSDKVersion() && isSDKVersionValid.compareAndSet(false,true)){
                ApsLog.d(LOGTAG,"InMobi SDK is available and version is valid");
            }
        }
    }

    public boolean isInMobiSDKAvailable(){
        return isSDKClassAvailable.get() && isSDKVersionValid.get();
    }

    @Override
    public Map<String, Object> getSignal() {
        // The copy below is taken right after the token fetch is scheduled. It may therefore carry
        // a token stored by an earlier call rather than by this one, or no token at all.
        ApsAsyncUtil.getInstance().runAsyncAndCallback(()-> processToken(),(result, token)-> {
            // processToken returns null or "" when it cannot produce a token, so both cases land
            // in the failure branch and leave any earlier token in place.
            if (result == ApsResult.SUCCESS && !DtbCommonUtils.isNullOrEmpty(token)) {
                bidderParams.put("token", token);
                ApsMetrics.customEvent("INMOBI_GET_TOKEN", "SUCCESS", null);
            } else {
                ApsMetrics.customEvent("INMOBI_GET_TOKEN", "FAILURE", null);
            }
        });
        bidderParams.put("bidderName", "InMobi");
        return new HashMap<>(bidderParams);
    }


    /**
     * Returns null when the InMobi integration failed the class or version check, and "" when
     * InMobi is not initialized or getToken throws.
     */
    String processToken() {

        if (!isInMobiSDKAvailable()) {
            ApsLog.d(LOGTAG, "Invalid InMobi integration");
            return null;
        }

        if (!InMobiSdk.isSDKInitialized()) {
            ApsLog.e(LOGTAG, "InMobi SDK not Initialized");
            return "";
        } else {

            try {
                return InMobiSdk.getToken(getExtras(), null);
            } catch (Exception e) {
                APSAnalytics.logEvent(APSEventSeverity.FATAL, APSEventType.EXCEPTION, e);
            }
        }

        return "";

    }

    @Override
    public void initialize(Context context, ApsBidderSDKInitializationListener apsBidderSDKInitialization) {

        if (!isInMobiSDKAvailable()) {
            ApsLog.d(LOGTAG, "Invalid InMobi integration");
            return;
        }

        // The account id from the adapter param becomes the InMobi account id, so a missing param
        // or an empty id ends initialization with FAILURE before InMobi is touched.
        if (this.getApsBidderAdapterParam() == null) {
            ApsLog.e(LOGTAG, "Null instance of ApsBidderAdapterParam");
            apsBidderSDKInitialization.OnInitializationComplete(initializationStatus = ApsBidderSDKInitializationStatus.FAILURE,"Null instance of ApsBidderAdapterParam");
            return;
        }

        String accountID = this.getApsBidderAdapterParam().getAccountId();
        if (DtbCommonUtils.isNullOrEmpty(accountID)) {
            ApsLog.e(LOGTAG, "Null Account ID ");
            apsBidderSDKInitialization.OnInitializationComplete(initializationStatus = ApsBidderSDKInitializationStatus.FAILURE,"Null Account Id");
            return;
        }

        if (context == null) {
            ApsLog.e(LOGTAG, "Null context ");
            apsBidderSDKInitialization.OnInitializationComplete(initializationStatus = ApsBidderSDKInitializationStatus.FAILURE,"Null context");
            return;
        }
        try {
           InMobiSdk.setLogLevel(Aps.isTestingMode() ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.ERROR);

            // InMobi init runs on the UI thread. This callback only logs; the real status reaches
            // the caller through the SdkInitializationListener in init.
            ApsAsyncUtil.getInstance().runOnUiThreadAndAsyncCallback(()->{
                init(context, accountID, apsBidderSDKInitialization);
                return null;
            },(res,data)->{
                ApsLog.d(LOGTAG,"Initialization Status :"+ res.toString());
            });
        } catch (Exception e) {
            apsBidderSDKInitialization.OnInitializationComplete(initializationStatus = ApsBidderSDKInitializationStatus.FAILURE,"Exception");
            APSAnalytics.logEvent(APSEventSeverity.FATAL, APSEventType.EXCEPTION, e);
        }
    }

    private void init(Context context, String accountID,  ApsBidderSDKInitializationListener apsBidderSDKInitialization) {
        // initializationStatus is set before the caller is notified, so a listener that reads the
        // adapter during its callback sees the new status.
        InMobiSdk.init(context, accountID, null,new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error == null){
                    initializationStatus = ApsBidderSDKInitializationStatus.SUCCESS;
                    apsBidderSDKInitialization.OnInitializationComplete(initializationStatus, null);
                }else {
                    initializationStatus = ApsBidderSDKInitializationStatus.FAILURE;
                    apsBidderSDKInitialization.OnInitializationComplete(initializationStatus,error.getMessage());
                }
            }
        });
    }

    @Override
    public String getBidderSDKVersion() {
        return inMobiSDkVersion;
    }

    @Override
    public String getAdapterSDKVersion() {
        return "1.0.0";
    }


    /**
     * The banner is destroyed and released, while the interstitial reference is only dropped.
     */
    @Override
    public void cleanUp() {

        if (inMobiDisplayAdView != null) {
            inMobiDisplayAdView.destroy();
            inMobiDisplayAdView = null;
        }
        inMobiInterstitialAd = null;
    }

    @Override
    public void loadAdView(Context context, ApsAd apsAd, ApsAdListener apsAdListener) {

        if(!isInMobiSdkInitializedAndValidateCreative(context, apsAd, apsAdListener)) return;

        String placementId = apsAd.getBridgingBidderExtra().optString("placementId");
        String creative = apsAd.getBridgingBidderExtra().optString("adm");


        if (!DtbCommonUtils.isNullOrEmpty(placementId) && !DtbCommonUtils.isNullOrEmpty(creative)) {

            try {
                // The ad format's size is scaled by the device scaling factor. For example, width
                // 320 with scalingFactor "2.0" gives 640. A missing factor is read as "", so
                // Float.parseFloat throws and the catch below reports a load failure.
                String scalingFactorString = DtbDeviceData.getDeviceDataInstance().getParamsJson().optString("scalingFactor");
                int width = Math.round(ApsAdFormatUtils.getWidth(apsAd.getApsAdFormat()) *  Float.parseFloat(scalingFactorString));
                int height = Math.round(ApsAdFormatUtils.getHeight(apsAd.getApsAdFormat()) * Float.parseFloat(scalingFactorString));

                // A placement id that is not a valid long makes Long.parseLong throw, and that
                // also ends in the catch block.
                inMobiDisplayAdView = new InMobiBanner(context, Long.parseLong(placementId));
                inMobiDisplayAdView.setExtras(getExtras());
                inMobiDisplayAdView.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                inMobiDisplayAdView.setEnableAutoRefresh(false);
                inMobiDisplayAdView.setListener(new ApsInMobiBannerListener(apsAdListener, apsAd));
                inMobiDisplayAdView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                // Auto refresh is turned off before load, so this banner shows only the markup
                // passed here. Load results arrive through ApsInMobiBannerListener.
                inMobiDisplayAdView.load(creative.getBytes());

                // Keep a weak reference to the InMobi banner in the ApsAdView
               apsAd.getAdView().setViewWeakReference(new WeakReference<>(inMobiDisplayAdView));

                ApsMetrics.customEvent("INMOBI_DISPLAY_LOAD_ADVIEW", "SUCCESS", null);
            } catch (Exception e) {
                // Any failure while building or loading the banner is logged and reported as a
                // load failure, so the caller gets exactly one failure callback from this method.
                APSAnalytics.logEvent(APSEventSeverity.FATAL, APSEventType.EXCEPTION, LOGTAG+"_exception during InMobiDisplayView creation", e);
                apsAdListener.onAdFailedToLoad(apsAd);
            }

        } else {
            String msg = String.format("Empty placement Id : %s , or Creative", placementId);
            APSAnalytics.logEvent(APSEventSeverity.FATAL, APSEventType.EXCEPTION, msg);
            apsAdListener.onAdFailedToLoad(apsAd);
        }

    }

    @Override
    public void fetchInterstitialAd(Context context, ApsAd apsAd, ApsAdListener apsAdListener) {


        if(!isInMobiSdkInitializedAndValidateCreative(context, apsAd, apsAdListener)) return;

        String placementId = apsAd.getBridgingBidderExtra().optString("placementId");
        String creative = apsAd.getBridgingBidderExtra().optString("adm");

        if (!DtbCommonUtils.isNullOrEmpty(placementId) && !DtbCommonUtils.isNullOrEmpty(creative)) {

            try {
                // Overwrites any earlier interstitial. showInterstitialAd and cleanUp act only on
                // the most recent one.
                inMobiInterstitialAd = new InMobiInterstitial(context, Long.parseLong(placementId), new ApsInMobiInterstitialListener(apsAdListener, apsAd));
                inMobiInterstitialAd.setExtras(getExtras());
                inMobiInterstitialAd.load(creative.getBytes());
                ApsMetrics.customEvent("INMOBI_INTERSTITIAL_LOAD_AD", "SUCCESS", null);
            } catch (Exception e) {
                APSAnalytics.logEvent(APSEventSeverity.FATAL, APSEventType.EXCEPTION, e);
                apsAdListener.onAdFailedToLoad(apsAd);
            }
        } else {
            String msg = String.format("Empty placement Id : %s , or Creative", placementId);
            APSAnalytics.logEvent(APSEventSeverity.FATAL, APSEventType.EXCEPTION, msg);
            apsAdListener.onAdFailedToLoad(apsAd);
        }


    }


    @Override
    public void showInterstitialAd(Context context, ApsAd apsAd, ApsAdListener apsAdListener) {
        try {
            // When no interstitial is loaded or it is not ready, only a failure metric is recorded
            // and the listener is not called.
            if (inMobiInterstitialAd != null && inMobiInterstitialAd.isReady()) {
                inMobiInterstitialAd.show();
                ApsMetrics.customEvent("INMOBI_INTERSTITIAL_SHOW_AD", "SUCCESS", null);
            } else {
                ApsMetrics.customEvent("INMOBI_INTERSTITIAL_SHOW_AD", "FAILURE", null);
            }
        } catch (Exception e) {
            APSAnalytics.logEvent(APSEventSeverity.FATAL, APSEventType.EXCEPTION, e);
            // An exception during show is reported through onAdFailedToLoad, the same callback the
            // load path uses.
            apsAdListener.onAdFailedToLoad(apsAd);
        }
    }

    @Override
    public void loadRewardedAd(Context context, ApsAd apsAd, ApsAdListener apsAdListener) {
        // Rewarded ads use the interstitial path. The reward shows up as onVideoCompleted through
        // ApsInMobiInterstitialListener.onRewardsUnlocked.
        fetchInterstitialAd(context, apsAd, apsAdListener);
    }

    @Override
    public void showRewaredAd(Context context, ApsAd apsAd, ApsAdListener apsAdListener) {
        showInterstitialAd(context, apsAd, apsAdListener);
    }


    /**
     * Writes the same two entries into this instance's one map on every call and returns that map.
     * The token request, the banner and the interstitial all receive this same object.
     */
    private Map<String, String> getExtras() {
        extras.put("tp", "c_a9");
        extras.put("tp-ver", "1.0.0");
        return extras;
    }

    /**
     * Checks run in this order: integration flags, null arguments, InMobi initialized, bridging
     * extras present. Every early false here except the argument check has already told the
     * listener onAdFailedToLoad.
     */
    private boolean isInMobiSdkInitializedAndValidateCreative(Context context, ApsAd apsAd, ApsAdListener apsAdListener){
        if (!isInMobiSDKAvailable()) {
            ApsLog.d(LOGTAG, "Invalid InMobi integration");
            apsAdListener.onAdFailedToLoad(apsAd);
            return false;
        }

        // The helper's result is negated, so argumentsValid is true when it reports nothing null.
        // That value is returned only after the later checks pass.
        boolean argumentsValid = !ApsAdUtils.checkNullAndLogInvalidArg(context, apsAd, apsAdListener);

        if (!InMobiSdk.isSDKInitialized()) {
            ApsLog.e(LOGTAG, "InMobi SDK not Initialized");
            apsAdListener.onAdFailedToLoad(apsAd);
            return false;
        }

        if (DtbCommonUtils.isNullOrEmpty(apsAd.getBridgingBidderExtra())) {
            APSAnalytics.logEvent(APSEventSeverity.FATAL, APSEventType.EXCEPTION, "APS-SDK-BRIDGE: Bridging extra not available");
            apsAdListener.onAdFailedToLoad(apsAd);
            return false;

        }
        return argumentsValid;
    }

    private boolean checkInMobiSDKClassAvailability() {
        boolean result = APSSharedUtil.isClassExistInPackage("com.inmobi.sdk.InMobiSdk");
        ApsMetrics.customEvent("InMobi_SDK_CLASS_CHECK", String.valueOf(result), null);
        return result;
    }

    private boolean checkInMobiSDKVersion() {
        try {
            inMobiSDkVersion = InMobiSdk.getVersion();
            if (!DtbCommonUtils.isNullOrEmpty(inMobiSDkVersion)) {
                // The installed version must be strictly greater than 10.8. For example, "10.8.0"
                // compares equal and is rejected, while "10.8.1" or "11.0" is accepted.
                boolean result = compareVersions(inMobiSDkVersion, "10.8") > 0;
                if (!result) {
                    String errorLog = String.format("InMobi SDK version %s , is not greater than required version %s", inMobiSDkVersion, "10.8");
                    ApsLog.d(LOGTAG, errorLog);
                    APSAnalytics.logEvent(APSEventSeverity.ERROR, APSEventType.EXCEPTION, "SDKB" + " : " + errorLog);
                }
                return result;
            } else {
                ApsLog.e(LOGTAG, "InMobi SDK version is null or empty");
                return false;
            }
        } catch (Exception e) {
            APSAnalytics.logEvent(APSEventSeverity.ERROR, APSEventType.EXCEPTION, "Error checking InMobi SDK version", e);
            return false;
        }
    }

    /**
     * Compares dot-separated parts numerically from left to right, treating missing parts as 0.
     * For example, "10.8" against "10.8.0" gives 0, and "11.0" against "10.8" gives a positive
     * value because 11 is greater than 10.
     */
    private int compareVersions(String version1, String version2) {
        if (version1 == version2) {
            return 0;
        }

        String[] v1Parts = version1.split("\\.");
        String[] v2Parts = version2.split("\\.");
        int maxLength = Math.max(v1Parts.length, v2Parts.length);

        for (int i = 0; i < maxLength; i++) {
            int v1Part = i < v1Parts.length ? parseVersionPart(v1Parts[i]) : 0;
            int v2Part = i < v2Parts.length ? parseVersionPart(v2Parts[i]) : 0;

            if (v1Part != v2Part) {
                return Integer.compare(v1Part, v2Part);
            }
        }
        return 0;
    }

    private int parseVersionPart(String part) {
        // Remove non-numeric characters (like 'a', 'b' in '10.7a')
        String numericPart = part.replaceAll("[^0-9]", "");
        // A part with no digits, such as "beta", counts as 0.
        return numericPart.isEmpty() ? 0 : Integer.parseInt(numericPart);
    }

}
