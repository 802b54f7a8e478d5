// Stand-in for InMobi's InMobiBanner (ad service): loads the creative bytes it is given
// (empty bytes fail) and tells its listener on the main thread; a destroyed banner tells nothing.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class InMobiBanner extends FrameLayout {
    private final long placementId;
    private Map<String, String> extras;
    private AnimationType animationType;
    private boolean autoRefresh = true;
    private BannerAdEventListener listener;
    private byte[] creative;

    public enum AnimationType {
        ANIMATION_OFF
    }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setEnableAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load(byte[] response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (response == null || response.length == 0) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("Empty ad markup"));
            } else {
                // Only the bytes are kept and nothing is drawn in the banner, unlike InMobi, whose
                // loaded banner renders the ad in this view.
                creative = response;
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        });
    }

    public void destroy() {
        listener = null;
        creative = null;
    }
}
