/*
 * Wraps a Meta AdView as a TPBaseAd so an MREC banner can be shown through the native ad path. The
 * constructor sizes the view to 300x250 dp, centered, when a global context exists. The wrapper
 * then returns that same view as both the network object and the render view. Click and shown
 * events go to the show listener. clean detaches and destroys the view.
 */
package com.tradplus.ads.facebook;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.common.util.DeviceUtils;
import com.tradplus.ads.common.util.Views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MetaNativeMrec extends TPBaseAd {

    private AdView mFacebookBanner;

    public MetaNativeMrec(AdView facebookBanner) {
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context != null) {
            // dip2px turns dp into pixels; at density 2.0 this gives 600x500 px. With no context,
            // the view keeps whatever layout params it already had.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceUtils.dip2px(context, 300.0f), DeviceUtils.dip2px(context, 250.0f));
            // The centering gravity only takes effect when the parent is a FrameLayout, which
            // matches the params type used here.
            params.gravity = Gravity.CENTER;
            facebookBanner.setLayoutParams(params);
        }

        this.mFacebookBanner = facebookBanner;
    }

    @Override
    public Object getNetworkObj() {
        return mFacebookBanner;
    }

    @Override
    public View getRenderView() {
        return mFacebookBanner;
    }

    @Override
    public List<View> getMediaViews() {
        return Collections.emptyList();
    }

    @Override
    public void clean() {
        // Removes the view from its parent before destroying it, then nulls the field. After that,
        // getRenderView and getNetworkObj return null, and a second clean call does nothing.
        Log.i("FaceBookNative", "MetaNativeMrec clean: ");
        if (mFacebookBanner != null) {
            Views.removeFromParent(mFacebookBanner);
            mFacebookBanner.destroy();
            mFacebookBanner = null;
        }
    }

    @Override
    public void registerClickView(ViewGroup container, ArrayList<View> clickViews) {
    }

    @Override
    public int getNativeAdType() {
        // Returns the same fixed type code 1 as the other MREC wrappers.
        return 1;
    }


    /**
     * This and the next forwarder drop the event when no show listener is set.
     */
    public void onAdClicked() {
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
    }


    public void onAdShown() {
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return null;
    }
}
