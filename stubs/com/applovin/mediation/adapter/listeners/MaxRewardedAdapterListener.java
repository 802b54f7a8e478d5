// Stand-in for AppLovin MAX's adapter API: MaxRewardedAdapterListener, how an adapter reports a
// rewarded ad's events to MAX.
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;

/**
 * This lacks MAX's onRewardedAdClicked.
 */
public interface MaxRewardedAdapterListener {
    void onRewardedAdLoaded();

    void onRewardedAdLoadFailed(MaxAdapterError error);

    void onRewardedAdDisplayed();

    void onRewardedAdDisplayFailed(MaxAdapterError error);

    void onUserRewarded(MaxReward reward);

    void onRewardedAdHidden();
}
