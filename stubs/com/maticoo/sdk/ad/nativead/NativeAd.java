// Stand-in for the Maticoo SDK's NativeAd (ad service): the assets of a served native ad and its
// template view (a close button as its only child). The template view, or the NativeAdView the ad is
// registered with, reports its display (or the fill's display error) once attached to a window,
// followed by the video's start and completion when the ad has one; clicks on the registered views
// (or the template) report clicks, the template's close button the close.
package com.maticoo.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.video.VideoAdListener;
import com.maticoo.sdk.core.MaticooAds;

import java.util.List;

public class NativeAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private final MaticooAds.Host.Fill fill;
    private final NativeAdListener listener;
    private final VideoAdListener videoListener;
    private View templateView;

    NativeAd(Context context, String placementId, MaticooAds.Host.Fill fill, NativeAdListener listener,
             VideoAdListener videoListener) {
        this.context = context;
        this.placementId = placementId;
        this.fill = fill;
        this.listener = listener;
        this.videoListener = videoListener;
    }

    public String getHeadline() {
        return fill.headline;
    }

    public String getBody() {
        return fill.body;
    }

    public String getCallToAction() {
        return fill.callToAction;
    }

    public Image getIcon() {
        return new Image(fill.iconUrl);
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    public View getTemplateView() {
        if (templateView == null) {
            FrameLayout view = new FrameLayout(context);
            view.setOnClickListener(v -> main.post(() -> listener.onAdClicked(placementId)));
            View close = new View(context);
            close.setOnClickListener(v -> main.post(() -> listener.onAdClosed(placementId)));
            view.addView(close);
            track(view);
            templateView = view;
        }
        return templateView;
    }

    public void registerViewForInteraction(NativeAdView adView, MediaView mediaView, List<View> clickViews) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> main.post(() -> listener.onAdClicked(placementId)));
        }
        track(adView);
    }

    private void track(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (fill.displayError != null) {
                    main.post(() -> listener.onAdDisplayFailed(placementId, fill.displayError));
                    return;
                }
                main.post(() -> listener.onAdDisplayed(placementId));
                if (fill.video && videoListener != null) {
                    main.post(() -> videoListener.onVideoStarted(placementId));
                    main.post(() -> videoListener.onVideoCompleted(placementId));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class MediaContent {
    }
}
