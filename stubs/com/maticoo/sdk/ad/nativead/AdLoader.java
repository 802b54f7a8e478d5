// Stand-in for the Maticoo SDK's AdLoader (ad service): a native load is answered on the main thread,
// to the options' load listener, with a NativeAd of what MaticooAds.Host serves the placement, or no
// fill. Each load is logged under the tag "Maticoo".
package com.maticoo.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;

public class AdLoader {
    private final Context context;
    private final String placementId;
    private final NativeAdOptions nativeAdOptions;
    private final VideoOptions videoOptions;

    private AdLoader(Builder builder) {
        context = builder.context;
        placementId = builder.placementId;
        nativeAdOptions = builder.nativeAdOptions;
        videoOptions = builder.videoOptions;
    }

    public void loadAd() {
        Log.i(MaticooAds.TAG, "AdLoader loadAd " + placementId + " " + nativeAdOptions.getRequestId() + " " + nativeAdOptions.getLocalExtra());
        NativeAdListener listener = nativeAdOptions.getLoadListener();
        new Handler(Looper.getMainLooper()).post(() -> {
            MaticooAds.Host.Fill fill = MaticooAds.Host.fill(placementId);
            if (fill == null) {
                listener.onAdLoadFailed(placementId, MaticooAds.Host.noFill(placementId));
            } else {
                listener.onAdLoadSuccess(placementId, new NativeAd(context, placementId, fill, listener, videoOptions.getVideoAdListener()));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String placementId;
        private NativeAdOptions nativeAdOptions;
        private VideoOptions videoOptions;

        public Builder(Context context, String placementId) {
            this.context = context;
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions nativeAdOptions) {
            this.nativeAdOptions = nativeAdOptions;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
