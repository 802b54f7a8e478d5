/*
 * Wraps an already created Ad Manager banner view so it can be handled as a base ad: the same view
 * is returned as both the network object and the rendered view. The three callback methods relay
 * close, click and show events to the inherited show listener when one is set. Calling clean
 * releases the view, after which both getters return null.
 */
package com.tradplus.ads.google;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.common.util.Views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdManagerBannerMrec extends TPBaseAd {
    private AdManagerAdView mAdManagerAdView;

    public AdManagerBannerMrec(AdManagerAdView adManagerAdView) {
        mAdManagerAdView = adManagerAdView;
    }

    @Override
    public Object getNetworkObj() {
        return mAdManagerAdView;
    }

    @Override
    public View getRenderView() {
        return mAdManagerAdView;
    }

    /**
     * Nothing is registered here; clicks reach the listener through onAdClicked instead.
     */
    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> arrayList) {

    }

    @Override
    public List<View> getMediaViews() {
        return Collections.emptyList();
    }

    @Override
    public void clean() {
        // The field is nulled at the end, so a second call to clean does nothing.
        if (mAdManagerAdView != null) {
            Views.removeFromParent(mAdManagerAdView);
            mAdManagerAdView.setAdListener(null);
            mAdManagerAdView.destroy();
            mAdManagerAdView = null;
        }
    }

    public void onAdClosed() {
        // Events that arrive before a show listener is attached are dropped.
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
    public int getNativeAdType() {
        return 1;
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return null;
    }
}
