/*
 * Wraps a Bigo banner ad and its ready-made view as a TPBaseAd, so the mediation layer can handle
 * the banner like a native ad. getRenderView hands back the supplied view. The onAd* methods
 * forward close, click, shown and video-error events to the show listener. clean releases the SDK
 * ad. It offers no click registration, no custom container and no native template view, so those
 * methods return nothing useful.
 */
package com.tradplus.ads.bigo;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sg.bigo.ads.api.BannerAd;

public class BigoBannerMrec extends TPBaseAd {

    private BannerAd mBannerAd;
    private View mBannerView;

    public BigoBannerMrec(BannerAd bannerAd, View bannerView) {
        this.mBannerAd = bannerAd;
        this.mBannerView = bannerView;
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
        // Clears the interaction listener before destroy, then nulls the field so a second clean
        // call does nothing; the view field is left as it is.
        if (mBannerAd != null) {
            mBannerAd.setAdInteractionListener(null);
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    /**
     * Does nothing, so no click handling is attached to the given container or views here.
     */
    @Override
    public void registerClickView(ViewGroup container, ArrayList<View> clickViews) {
    }

    @Override
    public int getNativeAdType() {
        // Returns the same fixed type code 1 for every instance.
        return 1;
    }

    /**
     * This and each forwarder below check mShowListener for null, so an event that arrives before
     * a listener is set is dropped silently.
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

    public void onAdVideoError(TPError error) {
        if (mShowListener != null) {
            mShowListener.onAdVideoError(error);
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
