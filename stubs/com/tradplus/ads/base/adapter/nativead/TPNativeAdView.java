// Stand-in for the TradPlus SDK's TPNativeAdView (ad mediation host): keeps the assets of a native
// ad that its adapter hands over.
package com.tradplus.ads.base.adapter.nativead;

import android.view.View;

public class TPNativeAdView {
    private String title;
    private String subTitle;
    private String callToAction;
    private String iconImageUrl;
    private String mainImageUrl;
    private View mediaView;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }
}
