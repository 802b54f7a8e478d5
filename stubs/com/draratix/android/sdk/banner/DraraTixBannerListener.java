// Stand-in for the DraraTix SDK's DraraTixBannerListener: a banner view's events.
package com.draratix.android.sdk.banner;

public interface DraraTixBannerListener {
    void onAdImpression(DraraTixBannerView view);

    void onAdClicked(DraraTixBannerView view);

    void onAdOpened(DraraTixBannerView view);

    void onAdClosed(DraraTixBannerView view);

    void onAdLeftApplication(DraraTixBannerView view);
}
