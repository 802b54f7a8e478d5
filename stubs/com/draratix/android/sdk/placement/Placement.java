// Stand-in for the DraraTix SDK's Placement: a load is answered on the main thread with whether
// DraraTix.Host fills it; a show of a loaded ad reports started, impression, the reward (to a
// rewarded listener, when the fill grants one), then closed.
package com.draratix.android.sdk.placement;

import android.os.Handler;
import android.os.Looper;

import com.draratix.android.sdk.core.DraraTix;

public class Placement {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String name;
    private DraraTix.Host.Fill loaded;

    public Placement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void loadAd(DraraTixLoadAdListener listener) {
        main.post(() -> {
            loaded = DraraTix.Host.fill(name);
            listener.onAdLoaded(loaded != null);
        });
    }

    public boolean isAdAvailable() {
        return loaded != null;
    }

    public void showAd(DraraTixShowListener listener) {
        DraraTix.Host.Fill fill = loaded;
        loaded = null;
        main.post(() -> listener.onAdStarted(this));
        main.post(() -> listener.onAdImpression(this));
        boolean finished = fill.rewardName() != null;
        if (finished && listener instanceof DraraTixRewardedShowListener) {
            main.post(() -> ((DraraTixRewardedShowListener) listener).onAdRewarded(this, fill.rewardName(), fill.rewardValue()));
        }
        main.post(() -> listener.onAdClosed(this, finished));
    }
}
