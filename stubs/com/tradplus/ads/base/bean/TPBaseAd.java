// Stand-in for the TradPlus SDK's TPBaseAd (ad mediation host): the ad an adapter hands the host,
// with the show listener the host sets through setShowListener and the image urls it downloads.
package com.tradplus.ads.base.bean;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;

import java.util.ArrayList;
import java.util.List;

public abstract class TPBaseAd {
    protected TPShowAdapterListener mShowListener;
    protected ArrayList<String> downloadImgUrls = new ArrayList<>();

    public void setShowListener(TPShowAdapterListener showListener) {
        mShowListener = showListener;
    }

    public ArrayList<String> getDownloadImgUrls() {
        return downloadImgUrls;
    }

    public abstract Object getNetworkObj();

    public abstract View getRenderView();

    public abstract List<View> getMediaViews();

    public abstract void clean();

    public abstract void registerClickView(ViewGroup container, ArrayList<View> clickViews);

    public abstract int getNativeAdType();

    public abstract ViewGroup getCustomAdContainer();

    public abstract TPNativeAdView getTPNativeView();
}
