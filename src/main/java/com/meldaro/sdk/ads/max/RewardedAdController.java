/*
 * Wraps an AppLovin MAX rewarded ad for the base controller. createPlatformAd obtains the ad for
 * the unit id and registers this class as its ad and revenue listener; load, show, readiness and
 * parameter calls forward to that ad. The rewarded flag is cleared on display and on display
 * failure, set by onUserRewarded, and passed to the base when the ad closes, then cleared again.
 */
package com.meldaro.sdk.ads.max;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.meldaro.sdk.ads.common.AD_TYPE;

public final class RewardedAdController extends BaseAdsController implements MaxRewardedAdListener,MaxAdRevenueListener
{
    public MaxRewardedAd rewardedAd;
    /**
     * true only between onUserRewarded and the next close, display or display failure.
     */
    public boolean       rewarded;

    public RewardedAdController(
        int groupIndex,Activity activity,
        IAdsCallback callback,
        IAmazonAdsController amazonAds)
    {
        super(groupIndex, AD_TYPE.Rewarded,activity,callback,amazonAds);
    }

    @Override
    public void clearCache()
    {
        // After the ad is destroyed, createPlatformAd fetches the instance for the unit id again
        // and re-registers the listeners.
        if ( this.rewardedAd != null ) {
            this.rewardedAd.destroy();
        }
        this.createPlatformAd();
        super.clearCache();
    }

    @Override
    public void createPlatformAd()
    {
        this.rewardedAd = MaxRewardedAd.getInstance(this.unitId);
        this.rewardedAd.setListener(this);
        this.rewardedAd.setRevenueListener(this);

        this.rewarded = false;

        this.applyDefaultLocalExtraParameters();
        this.adsCallback.onNewPlatformAd(this);
    }

    @Override
    public void destroyPlatformAd()
    {
        if ( this.rewardedAd == null ) {
            return;
        }
        this.rewardedAd.destroy();
    }

    @Override
    public void loadPlatformAd()
    {
        this.rewardedAd.loadAd();
    }

    @Override
    public void showPlatformAd()
    {
        this.rewardedAd.showAd(activity);
    }

    @Override
    public void hidePlatformAd()
    {

    }

    @Override
    public boolean isReadyPlatformAd()
    {
        return this.rewardedAd.isReady();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad,MaxError error)
    {
        this.rewarded   = false;
        super.onAdDisplayFailed(ad,error);
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        // Cleared before the base handles the display, so a reward from an earlier show cannot
        // carry over.
        this.rewarded   = false;
        super.onAdDisplayed(ad);
    }

    @Override
    public void closePlatformAd(boolean rewarded,String action)
    {
        // The rewarded argument is ignored; the flag recorded by onUserRewarded decides whether
        // the base treats the close as rewarded, and the flag is then cleared for the next show.
        super.closePlatformAd(this.rewarded,action);
        this.rewarded   = false;
    }

    @Override
    public void onUserRewarded(MaxAd ad,MaxReward reward)
    {
        // The reward is only recorded here; it reaches the base when the ad closes.
        this.rewarded   = true;
    }

    @Override
    public void setExtraParameter(String key,String value)
    {
        this.rewardedAd.setExtraParameter(key, value);
    }

    @Override
    public void setLocalExtraParameter(String key,Object value)
    {
        this.rewardedAd.setLocalExtraParameter(key, value);
    }
}
