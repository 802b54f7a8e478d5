// Stand-in for AppLovin MAX's adapter API: MediationAdapterBase, the base of network adapters: the
// SDK it runs in and the reward of a rewarded show, set from that show's server parameters.
package com.applovin.mediation.adapters;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

public abstract class MediationAdapterBase extends MaxAdapter {
    private final AppLovinSdk sdk;
    private MaxReward reward;
    private boolean alwaysRewardUser;

    public MediationAdapterBase(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    protected void configureReward(MaxAdapterResponseParameters parameters) {
        reward = new MaxReward();
        alwaysRewardUser = parameters.getServerParameters().getBoolean("always_reward_user");
    }

    protected MaxReward getReward() {
        return reward;
    }

    protected boolean shouldAlwaysRewardUser() {
        return alwaysRewardUser;
    }
}
