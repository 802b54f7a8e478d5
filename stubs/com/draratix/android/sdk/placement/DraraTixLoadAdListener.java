// Stand-in for the DraraTix SDK's DraraTixLoadAdListener: a load's answer.
package com.draratix.android.sdk.placement;

public interface DraraTixLoadAdListener {
    void onAdLoaded(boolean isAdAvailable);
}
