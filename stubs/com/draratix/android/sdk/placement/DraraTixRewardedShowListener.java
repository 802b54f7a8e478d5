// Stand-in for the DraraTix SDK's DraraTixRewardedShowListener: a rewarded show's events.
package com.draratix.android.sdk.placement;

public interface DraraTixRewardedShowListener extends DraraTixShowListener {
    void onAdRewarded(Placement placement, String rewardName, int rewardValue);
}
