/*
 * Amazon video controller with a fixed 320 by 480 video size and the id given to the base class.
 */
package com.meldaro.sdk.ads.max;

import android.app.Activity;

import com.amazon.device.ads.DTBAdSize;

public class MaxAmazonVideoAds extends BaseMaxAmazonAds implements IAmazonAdsController {

    public MaxAmazonVideoAds(Activity activity, String amazonId) {
        super(activity,amazonId);

        this._adSize = new DTBAdSize.DTBVideo(320, 480, _amazonId);

    }
}
