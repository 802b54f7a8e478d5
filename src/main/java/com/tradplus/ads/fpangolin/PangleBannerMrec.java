/*
 * Wraps a Pangle PAGBannerAd and its banner view as a TPBaseAd so an MREC banner can go through
 * the native ad path. The constructor sizes the view to 300x250 dp, centered, when a global
 * context exists. getNetworkObj returns the ad object and getRenderView returns the view. Close,
 * click and shown events are forwarded to the show listener. clean destroys only the ad object.
 */
package com.tradplus.ads.fpangolin;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.common.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PangleBannerMrec extends TPBaseAd {

    private PAGBannerAd mBannerAd;
    private View mBannerView;

    public PangleBannerMrec(View bannerView, PAGBannerAd bannerAd) {
        Context context = GlobalTradPlus.getInstance().getContext();
        if (context != null) {

            // Converts 300x250 dp to pixels, for example 600x500 px at density 2.0. With no
            // context, the view keeps its existing layout params.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceUtils.dip2px(context, 300.0f), DeviceUtils.dip2px(context, 250.0f));
            params.gravity = Gravity.CENTER;
            bannerView.setLayoutParams(params);
        }

        mBannerView = bannerView;
        mBannerAd = bannerAd;
    }

    @Override
    public Object getNetworkObj() {
        return mBannerAd;
    }

    @Override
    public View getRenderView() {
        return mBannerView;
    }

    @Override
    public List<View> getMediaViews() {
        return Collections.emptyList();
    }

    @Override
    public void clean() {
        if (mBannerAd != null) {

            // Only the ad is destroyed and nulled. mBannerView is kept, so after clean
            // getRenderView still returns the view while getNetworkObj returns null.
            mBannerAd.destroy();
            mBannerAd = null;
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
     * This and each forwarder below drop the event when no show listener is set.
     */
    public void onAdClosed() {
        if (mShowListener != null) {
            mShowListener.onAdClosed();
        }
    }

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
