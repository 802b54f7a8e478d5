// Stand-in for the DraraTix SDK's DraraTixBannerSize.
package com.draratix.android.sdk.banner;

public enum DraraTixBannerSize {
    DraraTixAdSizeBanner,
    DraraTixAdSizeMediumRectangle,
    DraraTixAdSizeLeaderboard
}
