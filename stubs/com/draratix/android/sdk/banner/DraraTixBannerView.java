// Stand-in for the DraraTix SDK's DraraTixBannerView: a load is answered on the main thread with
// whether DraraTix.Host fills the placement; a filled view reports its impression when attached to
// a window and a click when tapped.
package com.draratix.android.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.draratix.android.sdk.core.DraraTix;
import com.draratix.android.sdk.placement.DraraTixLoadAdListener;

public class DraraTixBannerView extends FrameLayout {
    private final String placementName;
    public final DraraTixBannerSize size;
    private DraraTixBannerListener listener;
    private boolean filled;
    private boolean destroyed;

    public DraraTixBannerView(Context context, AttributeSet attrs, String placementName, DraraTixBannerSize size) {
        super(context, attrs);
        this.placementName = placementName;
        this.size = size;
        setOnClickListener(v -> {
            if (filled && listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setListener(DraraTixBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(DraraTixLoadAdListener loadListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            filled = DraraTix.Host.fill(placementName) != null;
            loadListener.onAdLoaded(filled);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (filled && listener != null) {
            listener.onAdImpression(this);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
