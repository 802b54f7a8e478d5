/*
 * Routes native, interstitial and rewarded ads through one BiddingHandle each, all built on one
 * shared AdsManager. The interstitial and reward handles take the native handle's processor as
 * their fallback, so a native controller can serve their requests. When the reward-interstitial
 * switch from InitConfig is on, rewarded requests also consider the best interstitial controller
 * and are shown with the Rewarded type. Each handle prefers Meta results and otherwise the higher
 * revenue.
 */
package com.meldaro.sdk.ads.routing;

import android.app.Activity;

import com.meldaro.sdk.ads.bidding.AD_BID_RESULT;
import com.meldaro.sdk.ads.bidding.BiddingProcessor;
import com.meldaro.sdk.ads.common.AD_TYPE;
import com.meldaro.sdk.ads.max.BaseAdsController;
import com.meldaro.sdk.ads.max.IAdsCallback;

public class AdsRouting {
    public final BiddingHandle NativeAd;
    public BiddingHandle InterstitialAd;
    public BiddingHandle RewardAd;
    public final AdsManager manager;

    public AdsRouting(Activity activity, MaxSdkSetting setting) {
        manager = new AdsManager(activity, setting);
        NativeAd = new BiddingHandle(AD_TYPE.Native, null, manager, null);
        // The native handle is built first because its processor becomes the fallback for these
        // two handles.
        InterstitialAd = new BiddingHandle(AD_TYPE.Interstitial, setting.interstitialAdsCallback, manager, NativeAd.processor);
        RewardAd = new BiddingHandle(AD_TYPE.Rewarded, setting.rewardAdsCallback, manager, NativeAd.processor);
    }

    public void InitConfig(String data) {
        manager.parseConfig(data);
    }

    public boolean IsRewardAdReady() {
        // With the switch off, only the reward handle, including its native fallback, decides
        // readiness.
        if (!manager.rewardInterstitialEnabled) {
            return RewardAd.IsReady();
        }
        if (RewardAd.IsReady()) {
            return true;
        }
        return this.InterstitialAd.IsReady();
    }

    public void ShowRewardAd(String placement) {
        if (this.manager.rewardInterstitialEnabled) {
            ShowRewardMixAd(placement, true);
        } else {
            RewardAd.Show(placement);
        }
    }

    /**
     * With update false and an interstitial controller present, that controller is shown without
     * checking the reward side at all.
     */
    public void ShowRewardMixAd(String placement, boolean update) {
        BaseAdsController interstitialAd = this.InterstitialAd.GetBestController();
        if (update || interstitialAd == null) {
            BaseAdsController rewardAd = RewardAd.GetBestController();
            if (rewardAd != null && interstitialAd != null) {
                // The interstitial wins only on strictly higher revenue. For example, reward 0.4
                // and interstitial 0.6 shows the interstitial, while equal revenues show the
                // reward controller, and the winner is marked PriceSucceed.
                if (rewardAd.getRevenue() < interstitialAd.getRevenue()) {
                    interstitialAd.setBidResult(AD_BID_RESULT.PriceSucceed);
                    this.RewardAd.ShowAd(interstitialAd, placement, AD_TYPE.Rewarded);
                } else {
                    rewardAd.setBidResult(AD_BID_RESULT.PriceSucceed);
                    this.RewardAd.ShowAd(rewardAd, placement, AD_TYPE.Rewarded);
                }
            } else if (rewardAd != null) {
                this.RewardAd.ShowAd(rewardAd, placement, AD_TYPE.Rewarded);
            } else if (interstitialAd != null) {
                this.RewardAd.ShowAd(interstitialAd, placement, AD_TYPE.Rewarded);
            }
        } else {
            this.RewardAd.ShowAd(interstitialAd, placement, AD_TYPE.Rewarded);
        }
    }

    /**
     * Wraps one BiddingProcessor for an ad type and merges its results with an optional fallback
     * processor.
     */
    public static class BiddingHandle {
        public final BiddingProcessor processor;
        public final BiddingProcessor fallbackProcessor;
        public final AD_TYPE adType;
        public final IAdsCallback callback;

        public BiddingHandle(AD_TYPE adType, IAdsCallback callback, AdsManager manager, BiddingProcessor fallbackProcessor) {
            processor = new BiddingProcessor(adType, callback, manager);
            this.fallbackProcessor = fallbackProcessor;
            this.adType = adType;
            this.callback = callback;
        }

        public void Initialize(String unitIds, IAdsSetCompleted completed) {
            this.processor.Initialize(unitIds, completed);
        }

        public void Initialize(String[] unitIds, IAdsSetCompleted completed) {
            this.processor.Initialize(unitIds, completed);
        }

        public void Load() {
            this.processor.LoadAd();
        }

        public void Show(String placement) {
            this.Show(placement, this.adType);
        }

        public void Show(String placement, AD_TYPE adType) {
            BaseAdsController foundAd = this.GetBestController();
            this.ShowAd(foundAd, placement, adType);
        }

        /**
         * A null controller does not throw: it reports a close with false and a fixed message to
         * the callback if one exists.
         */
        public void ShowAd(BaseAdsController foundAd, String placement, AD_TYPE adType) {
            if (foundAd == null) {
                if (this.callback != null) {
                    this.callback.onAdClose(null, false, "No unit id added");
                }
            } else {
                foundAd.ShowAd(placement, adType);
            }
        }

        public float GetAdRevenue() {
            float revenue = this.processor.GetAdRevenue();
            if (this.fallbackProcessor == null) {
                return revenue;
            }
            // The larger revenue wins, e.g. own 0.3 and fallback 0.7 gives 0.7.
            return Math.max(this.fallbackProcessor.GetAdRevenue(), revenue);
        }

        public boolean IsReady() {
            boolean isReady = this.processor.IsReadyAd();
            // The fallback is asked only when the own processor has no ready ad.
            if (this.fallbackProcessor == null || isReady) {
                return isReady;
            }
            return this.fallbackProcessor.IsReadyAd();
        }

        /**
         * The order of choice is: the own controller if its result is Meta, then a Meta fallback,
         * then whichever has higher revenue, with ties going to the own controller.
         */
        public BaseAdsController GetBestController() {
            BaseAdsController controller = this.processor.GetBestController();
            if (this.fallbackProcessor == null) {
                return controller;
            }
            BaseAdsController fallback = this.fallbackProcessor.GetBestController();
            if (fallback == null) {
                return controller;
            }
            if (controller != null && controller.getBidResult() == AD_BID_RESULT.Meta) {
                return controller;
            }
            if (fallback.getBidResult() == AD_BID_RESULT.Meta) {
                return fallback;
            } else {
                // A non-Meta fallback ad is used when there is no own ad or it outbids the own ad
                if (controller == null) {
                    return fallback;
                }
                // The winner of a revenue comparison is marked PriceSucceed. Own 0.5 against
                // fallback 0.8 returns the fallback, and 0.8 against 0.8 returns the own
                // controller.
                if (fallback.getRevenue() > controller.getRevenue()) {
                    fallback.setBidResult(AD_BID_RESULT.PriceSucceed);
                    return fallback;
                } else {
                    controller.setBidResult(AD_BID_RESULT.PriceSucceed);
                    return controller;
                }
            }
        }
    }
}
