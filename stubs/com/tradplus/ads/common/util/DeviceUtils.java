// Stand-in for the TradPlus SDK's DeviceUtils (ad mediation host): dp to pixels at the display's
// density.
package com.tradplus.ads.common.util;

import android.content.Context;

public class DeviceUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
