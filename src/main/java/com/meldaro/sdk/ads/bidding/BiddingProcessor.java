/*
 * Holds several ad controllers of one ad type, one per unit id, and shows the one reporting the
 * highest revenue. Initialize splits the unit ids, takes each controller from
 * AdsManager.controllerCache or builds one for the ad type, and calls CreateAd. LoadAd and
 * IsReadyAd then run over all of them. ShowAd and GetAdRevenue both go through GetBestController,
 * which also records an AD_BID_RESULT on the controller it picks. Controllers in the cache are
 * shared with any other processor given the same unit id.
 */
package com.meldaro.sdk.ads.bidding;

import com.meldaro.sdk.ads.common.AD_TYPE;
import com.meldaro.sdk.ads.max.AdsCallbackRouter;
import com.meldaro.sdk.ads.max.BaseAdsController;
import com.meldaro.sdk.ads.max.IAdsCallback;
import com.meldaro.sdk.ads.max.MaxInterstitialAdController;
import com.meldaro.sdk.ads.max.NativeAdController;
import com.meldaro.sdk.ads.max.RewardedAdController;
import com.meldaro.sdk.ads.routing.IAdsSetCompleted;
import com.meldaro.sdk.ads.routing.MaxSdkSetting;
import com.meldaro.sdk.ads.routing.AdsManager;

import java.util.HashMap;

/// 这里使用了扇出模式实现竞价
public class BiddingProcessor {
    /**
     * Chooses which controller class Initialize builds, and is the type ShowAd(placement) passes
     * on.
     */
    public final AD_TYPE adType;
    public final AdsManager context;
    /**
     * Given to each controller built here; for Native, a null value selects the branch that routes
     * events through AdsCallbackRouter.
     */
    public final IAdsCallback callback;
    /**
     * Keyed by unit id.
     */
    public final HashMap<String, BaseAdsController> controllers = new HashMap<>();

    public BiddingProcessor(AD_TYPE adType, IAdsCallback callback, AdsManager context) {
        this.adType = adType;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns 0 when no controller is ready; because it calls GetBestController, it also sets the
     * bid result on the chosen controller.
     */
    public float GetAdRevenue() {

        BaseAdsController controller = GetBestController();
        if (controller != null) {
            return (float) controller.getRevenue();
        }
        return 0;
    }

    /**
     * Only ready controllers count; ties keep the first one seen, so all-zero ready controllers
     * give the first of them.
     */
    public BaseAdsController GetBestController() {
        double bestRevenue = 0;
        int count = 0;

        BaseAdsController best = null;
        for (BaseAdsController item : controllers.values()) {
            if (item != null && item.IsReadyAd()) {
                count++;

                // A ready native controller whose mediation name contains facebook or meta and
                // whose revenue is exactly 0 is returned at once, tagged Meta, whatever the
                // revenue or order of the others.
                if (item.getAdsType() == AD_TYPE.Native) {
                    String mediation = item.getLowerMediation();
                    if (mediation.contains("facebook") || mediation.contains("meta")) {
                        if (item.getRevenue() == 0.0) {
                            item.setBidResult(AD_BID_RESULT.Meta);
                            return item;
                        }
                    }
                }

                double revenue = item.getRevenue();
                // The strict comparison keeps the first controller seen on a tie, and HashMap
                // order is not insertion order; with ready revenues 0.02, 0.05 and 0.05, whichever
                // 0.05 controller the map yields first is picked.
                if (best == null || revenue > bestRevenue) {
                    bestRevenue = revenue;
                    best = item;
                }

            }
        }
        if (best != null) {
            // More than one ready controller makes the pick PriceSucceed; one ready out of three
            // gives SingleCache.
            best.setBidResult(count > 1 ? AD_BID_RESULT.PriceSucceed : AD_BID_RESULT.SingleCache);
        }
        return best;
    }

    /**
     * Splits on commas without trimming, so a space after a comma becomes part of the next unit
     * id.
     */
    public void Initialize(String unitIds, IAdsSetCompleted completed) {
        Initialize(unitIds.split(","), completed);
    }

    public boolean IsReadyAd() {


        // True as soon as any controller reports ready; an empty map gives false.
        for (BaseAdsController controller : controllers.values()) {
            if (controller.IsReadyAd()) {
                return true;
            }
        }
        return false;

    }


    public void LoadAd() {

        // Asks every controller to load, whether or not it is already ready.
        for (BaseAdsController controller : controllers.values()) {
            controller.LoadAd();
        }

    }


    public boolean ShowAd(String placement, AD_TYPE adType) {

        // Returns false when no controller is ready.
        return ShowAd(GetBestController(), placement, adType);


    }

    public void Initialize(String[] unitIds, IAdsSetCompleted completed) {

        for (int i = 0; i < unitIds.length; i++) {
            String unitId = unitIds[i];
            BaseAdsController controller = controllers.get(unitId);
            // A unit id already held by this processor keeps its controller and is not created
            // again, though completed is still called for it, including for repeated ids in the
            // list.
            if (controller == null) {

                // Reuse a controller already created for this unit id, otherwise create one for the ad type
                if (context.controllerCache.containsKey(unitId)) {
                    controller = context.controllerCache.get(unitId);
                } else {
                    if (this.adType == AD_TYPE.Interstitial) {
                        controller = new MaxInterstitialAdController(0, context.activity, this.callback,
                                context.maxSdkSetting.interstitialAmazonAdsController);
                    } else if (this.adType == AD_TYPE.Rewarded) {
                        controller = new RewardedAdController(0, context.activity, this.callback,
                                context.maxSdkSetting.rewardAmazonAdsController);
                    } else if (this.adType == AD_TYPE.Native) {
                        // Without a callback, a native controller routes events through
                        // AdsCallbackRouter using the reward, interstitial and native callbacks
                        // from MaxSdkSetting.
                        if (this.callback != null) {
                            controller = new NativeAdController(context.activity, context.nativeAdContainer, this.callback);
                        } else {
                            MaxSdkSetting setting = context.maxSdkSetting;
                            NativeAdController nativeController =
                                    new NativeAdController(context.activity, context.nativeAdContainer, null);
                            controller = nativeController;
                            nativeController.rewardAdsCallback = setting.rewardAdsCallback;
                            nativeController.interstitialAdsCallback = setting.interstitialAdsCallback;
                            nativeController.nativeAdsCallback = setting.nativeAdsCallback;
                            controller.adsCallback = new AdsCallbackRouter(nativeController);
                        }
                    } else {
                        controller = null;
                    }
                    // Cached so any later processor given this unit id reuses the same controller.
                    context.controllerCache.put(unitId, controller);
                }
                // Runs for cached controllers too, each time one is added to a processor.
                controller.CreateAd(unitId);
                controllers.put(unitId, controller);

            }

            if (completed != null) {
                completed.Completed(controller);
            }
        }

    }

    public boolean ShowAd(String placement) {

        return ShowAd(placement, this.adType);


    }

    /**
     * Shows with the given type, which may differ from this processor's adType; true only means a
     * controller was found.
     */
    public boolean ShowAd(BaseAdsController item, String placement, AD_TYPE adType) {

        if (item != null) {
            item.ShowAd(placement, adType);
            return true;

        }

        return false;

    }

    public boolean ShowAd(BaseAdsController item, String placement) {

        if (item != null) {
            item.ShowAd(placement, this.adType);
            return true;
        }
        return false;

    }


}
