// Stand-in for the TradPlus SDK's LogUtil (ad mediation host): writes to the Android log under
// "TradPlusSDK".
package com.tradplus.ads.common.util;

import android.util.Log;

public class LogUtil {
    public static void ownShow(String message) {
        Log.i("TradPlusSDK", message);
    }
}
