// Stand-in for AppLovin MAX's MaxNativeAdView: holds the binder and its main view; its impression is
// reported when it is attached to a window.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;
    Runnable onImpression;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        addView(binder.mainView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onImpression != null) {
            onImpression.run();
        }
    }
}
