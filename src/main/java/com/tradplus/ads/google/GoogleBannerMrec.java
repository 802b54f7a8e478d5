/*
 * Wraps a Google AdView banner so it can be handled as a base ad, returning that view as both the
 * network object and the render view. Close, click and show events reach the inherited show
 * listener through the three relay methods, but only if a listener is set. Calling clean detaches
 * and destroys the view and clears the field.
 */
package com.tradplus.ads.google;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.common.util.Views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleBannerMrec extends TPBaseAd {
    private AdView mGoogleBanner;

    public GoogleBannerMrec(AdView adViewAdmob) {
        mGoogleBanner = adViewAdmob;
    }

    @Override
    public Object getNetworkObj() {
        return mGoogleBanner;
    }

    @Override
    public View getRenderView() {
        return mGoogleBanner;
    }

    @Override
    public void registerClickView(ViewGroup viewGroup, ArrayList<View> arrayList) {

    }

    @Override
    public List<View> getMediaViews() {
        // There are no separate media views, and the returned empty list is immutable.
        return Collections.emptyList();
    }

    @Override
    public void clean() {
        if (mGoogleBanner != null) {
            // The view is detached and its listener cleared before destroy, so it leaves the
            // layout and no longer reports to the old listener.
            Views.removeFromParent(mGoogleBanner);
            mGoogleBanner.setAdListener(null);
            mGoogleBanner.destroy();
            mGoogleBanner = null;
        }
    }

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
    public int getNativeAdType() {
        return 1;
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return null;
    }
}
