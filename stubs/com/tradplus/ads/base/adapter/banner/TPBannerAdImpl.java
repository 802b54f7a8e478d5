// Stand-in for the TradPlus SDK's TPBannerAdImpl (ad mediation host): a loaded banner handed to the
// host, with its view and network object; its show events go to the show listener the host sets.
package com.tradplus.ads.base.adapter.banner;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.List;

public class TPBannerAdImpl extends TPBaseAd {
    private final View renderView;
    private final Object networkObj;

    public TPBannerAdImpl(View renderView, Object networkObj) {
        this.renderView = renderView;
        this.networkObj = networkObj;
    }

    public void adShown() {
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    public void adClicked() {
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
    }

    public void adClosed() {
        if (mShowListener != null) {
            mShowListener.onAdClosed();
        }
    }

    public void onAdShowFailed(TPError error) {
        if (mShowListener != null) {
            mShowListener.onAdVideoError(error);
        }
    }

    @Override
    public Object getNetworkObj() {
        return networkObj;
    }

    @Override
    public View getRenderView() {
        return renderView;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    @Override
    public void clean() {
    }

    @Override
    public void registerClickView(ViewGroup container, ArrayList<View> clickViews) {
    }

    @Override
    public int getNativeAdType() {
        return 1;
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
