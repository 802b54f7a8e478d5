// Stand-in for the Maticoo SDK's BannerAd (ad service): a load is answered on the main thread with a
// banner view for what MaticooAds.Host serves the placement, or no fill. The view reports its show
// (or the fill's display error) once it is attached to a window, a click on it, and a click on its
// close button (its only child, when the options allow closing). Each load and destroy is logged
// under the tag "Maticoo".
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

public class BannerAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final BannerAdOptions options;
    private BannerAdListener listener;
    private Map<String, Object> localExtra;
    private boolean destroyed;

    public BannerAd(Context context, BannerAdOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String payload) {
        String placementId = options.getPlacementId();
        Log.i(MaticooAds.TAG, "BannerAd loadAd " + placementId + " " + payload + " " + localExtra);
        post(() -> {
            MaticooAds.Host.Fill fill = MaticooAds.Host.fill(placementId);
            if (fill == null) {
                listener.onBannerAdFailed(placementId, MaticooAds.Host.noFill(placementId));
            } else {
                listener.onBannerAdReady(placementId, bannerView(placementId, fill));
            }
        });
    }

    private View bannerView(String placementId, MaticooAds.Host.Fill fill) {
        FrameLayout view = new FrameLayout(context);
        view.setOnClickListener(v -> post(() -> listener.onBannerAdClicked(placementId)));
        if (options.isCanCloseAd()) {
            View close = new View(context);
            close.setOnClickListener(v -> post(() -> listener.onBannerAdClosed(placementId)));
            view.addView(close);
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (fill.displayError != null) {
                    post(() -> listener.onBannerAdShowFailed(placementId, fill.displayError));
                } else {
                    post(() -> listener.onBannerAdShow(placementId));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void destroy() {
        Log.i(MaticooAds.TAG, "BannerAd destroy " + options.getPlacementId());
        destroyed = true;
    }

    private void post(Runnable event) {
        main.post(() -> {
            if (!destroyed && listener != null) {
                event.run();
            }
        });
    }
}
