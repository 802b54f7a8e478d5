// Stand-in for AppLovin MAX's MaxRewardedAd (see FullscreenAd for how it answers): one instance per
// unit id until destroyed; a shown ad rewards the user before it is hidden, unless the host side
// served it closed before its reward.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.ActivityThread;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd extends FullscreenAd {
    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        return sdk().rewardedAds.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    private static AppLovinSdk sdk() {
        return AppLovinSdk.getInstance(ActivityThread.currentApplication());
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        show();
    }

    @Override
    public void destroy() {
        super.destroy();
        sdk().rewardedAds.remove(adUnitId, this);
    }

    @Override
    void rewardUser(MaxAd ad) {
        if (!ad.closedBeforeReward) {
            post(() -> ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward()));
        }
    }
}
