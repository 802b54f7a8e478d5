/*
 * Amazon banner controller whose ad size takes the width and height of the MAX banner format,
 * combined with the id passed to the base class.
 */
package com.meldaro.sdk.ads.max;

import android.app.Activity;

import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAmazonBannerAds extends BaseMaxAmazonAds implements IAmazonAdsController {

    public MaxAmazonBannerAds(Activity activity, String amazonId) {
        super(activity , amazonId);
        AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
        this._adSize = new DTBAdSize(size.getWidth(), size.getHeight(), this._amazonId);
    }
}
