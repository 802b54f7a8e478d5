// Stand-in for Pangle's PAGBannerAd (ad service): a loaded banner; each destroy is logged under
// the tag "Pangle".
package com.bytedance.sdk.openadsdk.api.banner;

import android.util.Log;

public class PAGBannerAd {
    /**
     * Only logs; Pangle's destroy releases the banner.
     */
    public void destroy() {
        Log.i("Pangle", "PAGBannerAd destroy");
    }
}
