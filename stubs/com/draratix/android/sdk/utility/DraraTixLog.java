// Stand-in for the DraraTix SDK's DraraTixLog: writes to the Android log under "DraraTix".
package com.draratix.android.sdk.utility;

import android.util.Log;

public class DraraTixLog {
    public static boolean debugLogs;

    public static void enableDebugLogs(boolean enabled) {
        debugLogs = enabled;
    }

    public static void d(String message) {
        Log.d("DraraTix", message);
    }

    public static void i(String message) {
        Log.i("DraraTix", message);
    }
}
