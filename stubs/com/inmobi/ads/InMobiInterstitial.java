// Stand-in for InMobi's InMobiInterstitial (ad service): loads the creative bytes it is
// given (empty bytes fail); show plays the loaded ad (displayed, impression, the rewards that
// setRewards gave, dismissed). The listener is told on the main thread.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMobiInterstitial {
    private static Map<Object, Object> rewards;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private Map<String, String> extras;
    private byte[] creative;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Only this stub has setRewards. The map is static, so it goes to every interstitial shown
     * afterwards.
     */
    public static void setRewards(Map<Object, Object> unlocked) {
        rewards = unlocked;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void load(byte[] response) {
        main.post(() -> {
            if (response == null || response.length == 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("Empty ad markup"));
            } else {
                creative = response;
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        });
    }

    public boolean isReady() {
        return creative != null;
    }

    public void show() {
        creative = null;
        Map<Object, Object> unlocked = rewards;
        main.post(() -> {
            listener.onAdDisplayed(this, new AdMetaInfo());
            listener.onAdImpression(this);
            if (unlocked != null) listener.onRewardsUnlocked(this, unlocked);
            listener.onAdDismissed(this);
        });
    }
}
