package com.meldaro.sdk.ads.max;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.meldaro.sdk.ads.bidding.AD_BID_RESULT;
import com.meldaro.sdk.ads.common.AD_TYPE;
import com.meldaro.sdk.ads.common.AdInfo;
import com.meldaro.sdk.ads.common.AdLoadingQueue;
import com.meldaro.sdk.ads.common.IAdsController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * This class is the shared load, show and retry state machine for one ad unit; subclasses supply
 * only the platform-specific calls. Loads go through the process-wide AdLoadingQueue, and each
 * load callback frees one running slot.
 */
public abstract class BaseAdsController implements IAdsController {
    public static String TAG = "MaxSDK";

    /**
     * A retry attempt counter whose value is used as an exponent for calculating the retry delay.
     * Once the exponent reaches 6, the retry will continue with a fixed delay of 64 seconds.
     */
    public int retryCount;

    /**
     * Enables or disables automatic loading of the next ad after the current one is hidden.
     */
    public boolean autoLoadNext;

    /**
     * Activity associated with the ad controller.
     * Used to show the ad on the UI thread.
     */
    public final Activity activity;

    /**
     * Unit id to switch to on the next load.
     */
    public String pendingUnitId;

    /**
     * Callback for ad controller to post event.
     */
    public IAdsCallback adsCallback;

    /**
     * ID of the ad which is installed on controller.
     */
    public String unitId;

    /**
     * To check ad controller is performing load ad task right now.
     */
    public boolean loading;

    /**
     * Information about the current ad.
     */
    public final AdInfo adInfo;

    /**
     * Default local extra parameters.
     */
    public final HashMap<String, Object> defaultLocalExtraParams;

    /**
     * Enables or disables retry after a failed load.
     */
    public boolean retryEnabled;

    /**
     * The mediation of the loaded ad, lower-cased when taken from the ad.
     */
    public String lowerMediation;

    /**
     * Enables or disables load queue.
     */
    public boolean loadingQueueEnabled;

    /**
     * Allow the ad controller to use amazon bidding
     */
    public final IAmazonAdsController amazonAdsController;

    /**
     * Constructor BaseAdsController
     *
     * @param groupIndex             Group index of the ad
     * @param adsType                The ad type
     * @param activity               Activity to create ad on
     * @param callback               Ad Controller's callback to Ads Router
     * @param amazonBiddingAdsController Amazon Controller
     */
    public BaseAdsController(
            int groupIndex,
            AD_TYPE adsType,
            Activity activity,
            IAdsCallback callback,
            IAmazonAdsController amazonBiddingAdsController
    ) {
        this.adInfo = new AdInfo();
        this.unitId = "";
        this.pendingUnitId = null;
        this.retryEnabled = true;
        this.autoLoadNext = true;
        this.loadingQueueEnabled = true;
        this.defaultLocalExtraParams = new HashMap<>();
        this.lowerMediation = "default";
        this.adInfo.groupIndex = groupIndex;
        this.adInfo.adsType = adsType;
        this.activity = activity;
        this.adsCallback = callback;
        this.amazonAdsController = amazonBiddingAdsController;
        this.loading = false;
        this.adInfo.placement = "";
        // Mediation starts as "default", and it is reset to that on each request and close until a
        // loaded ad provides its network name.
        this.setMediation("default", false);
    }

    /**
     * Create and initialize ad with new ad unit id.
     *
     * @param unitId Ad unit id.
     */
    @Override
    public void CreateAd(String unitId) {
        // Asking for the same unit again is a no-op; otherwise the old platform ad is destroyed
        // before the new one is created. The unit ID is assigned first so createPlatformAd already
        // sees the new ID.
        if (this.unitId.equals(unitId)) {
            return;
        }

        this.unitId = unitId;
        this.DestroyAd();
        this.createPlatformAd();
    }

    /**
     * Destroy ad if ad controller had created ad object before.
     */
    @Override
    public void DestroyAd() {
        this.destroyPlatformAd();
    }

    /**
     * Hide the ad, optionally destroying it.
     *
     * @param destroy If this param is true, it would destroy ad.
     */
    @Override
    public void HideAd(boolean destroy) {
        this.hidePlatformAd();
        if (destroy) {
            this.destroyPlatformAd();
        }
    }

    /**
     * To check ad is ready to show or not.
     *
     * @return Ad is ready or not.
     */
    @Override
    public boolean IsReadyAd() {
        return this.isReadyPlatformAd();
    }

    /**
     * Load an ad, requesting an Amazon bid first when one is pending.
     */
    @Override
    public void LoadAd() {
        if (this.amazonAdsController != null) {
            // When the Amazon bid starts, startLoad runs from its callback instead of here, so the
            // MAX load carries the bid result.
            if (this.amazonAdsController.loadAmazonAds(this, this::startLoad)) {
                return;
            }
        }
        this.startLoad();
    }

    /**
     * Display the ad with the given placement and ad type.
     *
     * @param placement Name of ad placement
     * @param adType    AD_TYPE
     */
    @Override
    public void ShowAd(String placement, AD_TYPE adType) {
        this.showAdOfType(placement, adType);
    }

    @Override
    public void SwitchAdUnitId(String newUnitId) {
        if (this.unitId.equals(newUnitId)) {
            return;
        }

        // The switch is deferred; startLoad applies it, so an ad that is already loaded can still
        // be shown.
        this.pendingUnitId = newUnitId;
    }

    /**
     * To update all value of ad info from the given ad.
     *
     * @param ad Ad object
     */
    public final void updateAdInfo(MaxAd ad) {
        this.adInfo.adCreativeId = ad.getCreativeId();
        if (this.adInfo.adCreativeId == null) {
            this.adInfo.adCreativeId = "undefined";
        }
        this.setMediation(ad.getNetworkName(), true);
        if (this.adInfo.mediation == null) {
            this.setMediation("default", false);
        }
        this.adInfo.precision = ad.getRevenuePrecision();
        if (this.adInfo.precision == null) {
            this.adInfo.precision = "empty";
        }
        this.adInfo.revenue = ad.getRevenue();
        this.adInfo.waterfallTestName = "empty";
        if (ad.getWaterfall() != null) {
            this.adInfo.waterfallTestName = ad.getWaterfall().getTestName();
        }
    }

    /**
     * A function which is called for starting the loading task.
     */
    public final void startLoad() {
        // A second call while a request is queued or in flight is ignored, which also stops
        // delayed retries from stacking up.
        if (this.loading) {
            return;
        }

        // A pending switch does not load directly: clearCache calls startLoad again, and the queue
        // branch runs on that second pass with the new unit.
        if (this.pendingUnitId != null) {
            this.unitId = this.pendingUnitId;
            this.pendingUnitId = null;
            this.clearCache();
        } else {
            if (this.loadingQueueEnabled) {
                this.loading = true;
                AdLoadingQueue queue = AdLoadingQueue.getInstance();
                AdLoadingQueue.LoadTask task = this::requestAd;
                // The queue's task list is shared by every controller, so adding to it is
                // synchronized on that list.
                synchronized (queue.taskQueue) {
                    queue.taskQueue.offer(task);
                }
                queue.processNextTask();
            } else {
                this.requestAd();
            }
        }
    }

    /**
     * This function contains all requests to the ads SDK in order to load an ad.
     */
    public final void requestAd() {
        try {
            this.setMediation("default", false);
            // loading is set before the callback so that a reentrant startLoad returns early. An
            // exception is handled as a failed load: the flag is cleared, the failure reported,
            // a retry planned and the queue slot freed.
            this.loading = true;
            this.adsCallback.onAdsRequest(this);
            this.loadPlatformAd();
        } catch (Exception e) {
            this.loading = false;
            this.adsCallback.onAdLoadFailed(this, "Request ad failed: " + e.getMessage());
            if (this.retryEnabled) {
                new Handler(Looper.getMainLooper()).postDelayed(this::startLoad,
                        TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, ++this.retryCount))));
            }
            if (this.loadingQueueEnabled) {
                AdLoadingQueue.getInstance().runningCount.decrementAndGet();
                AdLoadingQueue.getInstance().processNextTask();
            }
        }
    }

    /**
     * Apply all default local extra parameters to the platform ad.
     */
    public final void applyDefaultLocalExtraParameters() {
        for (Map.Entry<String, Object> entry : this.defaultLocalExtraParams.entrySet()) {
            this.setLocalExtraParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Notify the callback that the cache is cleared and start loading again.
     */
    public void clearCache() {
        this.adsCallback.onAdClearCache(this);
        this.startLoad();
    }

    /**
     * Display ad with the given placement name and ad type.
     *
     * @param placement Name of ad placement
     * @param adType    AD_TYPE
     */
    public final void showAdOfType(String placement, AD_TYPE adType) {
        this.adInfo.placement = placement;
        this.adInfo.playAdType = adType;
        this.activity.runOnUiThread(() -> {
            // Showing always happens on the UI thread. If the ad is not ready or showing throws,
            // the close callback reports failure and a new load starts.
            if (!this.isReadyPlatformAd()) {
                this.closePlatformAd(false, "Ad not ready");
                this.startLoad();
            } else {
                try {
                    this.showPlatformAd();
                } catch (Exception e) {
                    this.closePlatformAd(false, "Show ad failed: " + e.getMessage());
                    this.startLoad();
                }
            }
        });
    }

    /**
     * Notify the callback that the ad was closed and reset mediation and placement.
     *
     * @param success   Whether the ad closed normally.
     * @param message   Error Message.
     */
    public void closePlatformAd(boolean success, String message) {
        this.adsCallback.onAdClose(this, success, message);
        this.setMediation("default", false);
        this.adInfo.placement = "";
    }

    /**
     * Set an extra parameter on the platform ad.
     *
     * @param parameterName  Parameter name
     * @param parameterValue Parameter value
     */
    public abstract void setExtraParameter(String parameterName, String parameterValue);

    /**
     * Adds local key-value pairs to the ad platform's ad option. This is
     * commonly used to pass information from publisher code to the platform's
     * ad adapter code. The platform's ad adapter code would read key-value pairs in the ad
     * option objects to obtain information that was forwarded from publisher code.
     *
     * @param key   the key string.
     * @param value the value object.
     */
    public abstract void setLocalExtraParameter(String key, Object value);

    /**
     * Ad platform implementation class call this to create ad object.
     */
    public abstract void createPlatformAd();

    /**
     * Load ad with current parameters.
     */
    public abstract void loadPlatformAd();

    /**
     * Show ad if it is ready to show.
     */
    public abstract void showPlatformAd();

    /**
     * To check ad is ready to show or not.
     *
     * @return Ad is ready or not.
     */
    public abstract boolean isReadyPlatformAd();

    /**
     * Hide ad with no destroy if it is hideable
     */
    public abstract void hidePlatformAd();

    /**
     * Destroy ad.
     */
    public abstract void destroyPlatformAd();

    /**
     * Aspect ratio of the rendered ad view.
     *
     * @return Width divided by height.
     */
    public double getAdAspectRatio() {
        return this.adInfo.adAspectRatio;
    }

    /**
     * Ad type of this controller.
     *
     * @return Ad type.
     */
    public AD_TYPE getAdsType() {
        return this.adInfo.adsType;
    }

    /**
     * Bidding result of this ad controller.
     *
     * @return Bid result.
     */
    public AD_BID_RESULT getBidResult() {
        return this.adInfo.bidResult;
    }

    /**
     * Defines the creative ID generated by ad platform.
     *
     * @return Creative ID.
     */
    public String getCreativeId() {
        return this.adInfo.adCreativeId;
    }

    /**
     * Group index of this controller.
     *
     * @return Group index.
     */
    public int getGroupIndex() {
        return this.adInfo.groupIndex;
    }

    /**
     * The mediation of the loaded ad in lowercase format.
     *
     * @return A String object.
     */
    public String getLowerMediation() {
        return this.lowerMediation;
    }

    /**
     * The mediation of the loaded ad
     *
     * @return A String object
     */
    public String getMediation() {
        return this.adInfo.mediation;
    }

    /**
     * The placement which is used to play the ad.
     *
     * @return A String object
     */
    public String getPlacement() {
        return this.adInfo.placement;
    }

    /**
     * Ad type used to play the ad.
     *
     * @return Ad type.
     */
    public AD_TYPE getPlayAdType() {
        return this.adInfo.playAdType;
    }

    /**
     * The ad platform implementation class uses this to get revenue of this ad controller.
     *
     * @return Revenue.
     */
    public double getRevenue() {
        return this.adInfo.revenue;
    }

    /**
     * Revenue precision is a value indicating conditions at which the revenue was determined.
     * Revenue precision values have special meanings such as:
     * exact: the value passed to this method is an exact revenue value.
     * estimated: the revenue value passed to this method was estimated by SDK
     */
    public String getRevenuePrecision() {
        return this.adInfo.precision;
    }

    /**
     * To get unit id of the simple controller.
     *
     * @return ID of ad unit.
     */
    public String getUnitId() {
        return this.unitId;
    }

    /**
     * Name of the waterfall test of the loaded ad.
     */
    public String getWaterfallTestName() {
        return this.adInfo.waterfallTestName;
    }

    /**
     * Check ad controller have load ad task or not.
     *
     * @return Loading ad or not.
     */
    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Ad platform implementation class call this to inform ad has been clicked.
     *
     * @param platformAd Ad object
     */
    public void onAdClicked(MaxAd platformAd) {
        this.adsCallback.onAdClicked(this);
    }

    /**
     * Ad platform implementation class calls this to inform that ad has failed to be displayed.
     *
     * @param platformAd Ad object
     * @param error      Error Message.
     */
    public void onAdDisplayFailed(MaxAd platformAd, MaxError error) {
        this.closePlatformAd(false, "Display ad failed: " + error.getMessage());
        // A display failure reports a close with canLoad false and then reloads only when
        // autoLoadNext is set.
        if (this.autoLoadNext) {
            this.startLoad();
        }
    }

    /**
     * Ad platform implementation class calls this to inform that ad has been displayed.
     *
     * @param platformAd Ad object
     */
    public void onAdDisplayed(MaxAd platformAd) {
        this.updateAdInfo(platformAd);
        this.adsCallback.onAdDisplayed(this);
    }

    /**
     * Ad platform implementation class calls this to inform that ad has expired.
     */
    public void onAdExpired() {
        // An expiry always reloads, even when autoLoadNext is off.
        this.adsCallback.onAdClearCache(this);
        this.startLoad();
    }

    /**
     * Ad platform implementation class calls this to inform that ad has been hidden.
     *
     * @param platformAd Ad object
     */
    public void onAdHidden(MaxAd platformAd) {
        this.closePlatformAd(true, "");
        if (this.autoLoadNext) {
            this.startLoad();
        }
    }

    /**
     * Ad platform implementation class calls this to inform that ad has been failed to be loaded.
     *
     * @param adUnitId Ad unit id
     * @param error    Error Message.
     */
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (this.retryEnabled) {
            // Retry delay starting from 2 seconds for retry attempt 1 then doubling for each subsequent attempt (2, 4, 8, 16 all the way out to 64 seconds)
            long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, ++this.retryCount)));
            // This Handler binds to the calling thread's looper, so this method must run on a
            // thread that has one.
            new Handler().postDelayed(this::startLoad, retryDelay);
        }

        String message = error.getMessage();
        this.loading = false;
        this.adsCallback.onAdLoadFailed(this, message);

        // Release the loading slot and start the next task of the ad loading queue
        AdLoadingQueue queue = AdLoadingQueue.getInstance();
        // The count is clamped at zero so that a failure for a request that never took a slot
        // cannot push it negative.
        int remainingRequests = queue.runningCount.decrementAndGet();
        if (remainingRequests < 0) {
            queue.runningCount.set(0);
        }
        queue.processNextTask();
    }

    /**
     * Ad platform implementation class calls this to inform that ad has been loaded.
     *
     * @param platformAd Ad object
     */
    public void onAdLoaded(MaxAd platformAd) {
        this.loading = false;
        // The retry backoff starts again from 2 s after any successful load.
        this.retryCount = 0;
        this.updateAdInfo(platformAd);
        this.adsCallback.onAdLoaded(this);

        // Release the loading slot and start the next task of the ad loading queue
        AdLoadingQueue queue = AdLoadingQueue.getInstance();
        int remainingRequests = queue.runningCount.decrementAndGet();
        if (remainingRequests < 0) {
            queue.runningCount.set(0);
        }
        queue.processNextTask();
    }

    /**
     * Ad platform implementation class calls this to inform that ad has been paid some revenue.
     *
     * @param ad Ad object
     */
    public void onAdRevenuePaid(MaxAd ad) {
        this.updateAdInfo(ad);
        this.adsCallback.onAdRevenuePaid(this);
    }

    /**
     * To remove a default parameter by given name.
     */
    public void removeDefaultLocalExtraParameter(String key) {
        this.defaultLocalExtraParams.remove(key);
    }

    /**
     * To set bidding result of this ad controller.
     *
     * @param bidResult The result of the bidding process.
     */
    public void setBidResult(AD_BID_RESULT bidResult) {
        this.adInfo.bidResult = bidResult;
    }

    /**
     * To set revenue available for this ad controller
     *
     * @param payout Revenue need to be set for ad controller.
     */
    public void setRevenue(double payout) {
        this.adInfo.revenue = payout;
    }

    /**
     * To set more local parameter to the ad default setting.
     */
    public void setDefaultLocalExtraParameter(String key, Object value) {
        this.defaultLocalExtraParams.put(key, value);
    }

    /**
     * To enable or disable auto load next ad after hide current one.
     *
     * @param enable Enable auto load further.
     */
    public void setEnableAutoLoadNext(boolean enable) {
        this.autoLoadNext = enable;
    }

    /**
     * To enable or disable loading queue.
     *
     * @param enable Enable loading queue.
     */
    public void setEnableLoadingQueue(boolean enable) {
        this.loadingQueueEnabled = enable;
    }

    /**
     * To enable or disable automatic retry when there is any failure during ad loading.
     *
     * @param enable Enable automatic retry.
     */
    public void setEnableRetryLoading(boolean enable) {
        this.retryEnabled = enable;
    }

    /**
     * Set mediation after get the ad loaded.
     *
     * @param mediation The network name of the ad.
     */
    public void setMediation(String mediation, boolean convertToLowerCase) {
        this.adInfo.mediation = mediation;
        this.lowerMediation = convertToLowerCase && mediation != null ? mediation.toLowerCase() : mediation;
    }

    /**
     * To get information of this ad controller to print.
     *
     * @return Information of ad controller.
     */
    public String toAdsInfoString() {
        return this.adInfo.toString();
    }
}
