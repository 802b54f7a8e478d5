// Stand-in for the Maticoo SDK's InteractAd (ad service): a load is answered on the main thread with
// an entrance view for what MaticooAds.Host serves the placement, or no fill. The entrance reports
// its show once attached to a window; a click on it reports the click and opens the full screen,
// which reports opened then closed, or the fill's display error. Each load and destroy is logged
// under the tag "Maticoo".
package com.maticoo.sdk.ad.interact;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

public class InteractAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private InteractAdListener listener;
    private Map<String, Object> localExtra;
    private boolean destroyed;

    public InteractAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InteractAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void loadAd() {
        Log.i(MaticooAds.TAG, "InteractAd loadAd " + placementId + " " + localExtra);
        post(() -> {
            MaticooAds.Host.Fill fill = MaticooAds.Host.fill(placementId);
            if (fill == null) {
                listener.onInteractAdFailed(placementId, MaticooAds.Host.noFill(placementId));
            } else {
                listener.onInteractAdReady(placementId, entranceView(fill));
            }
        });
    }

    private View entranceView(MaticooAds.Host.Fill fill) {
        View view = new View(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                post(() -> listener.onInteractAdEntranceShowed(placementId));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(v -> {
            post(() -> listener.onInteractAdEntranceClick(placementId));
            if (fill.displayError != null) {
                post(() -> listener.onInteractAdFullScreenOpenFailed(placementId, fill.displayError));
            } else {
                post(() -> listener.onInteractAdFullScreenOpened(placementId));
                post(() -> listener.onInteractAdFullScreenClose(placementId));
            }
        });
        return view;
    }

    public void destroy() {
        Log.i(MaticooAds.TAG, "InteractAd destroy " + placementId);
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
