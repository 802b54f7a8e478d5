// Stand-in for the Vallania SDK's VallaniaLog (logging): writes each event to android.util.Log
// under the tag "Vallania".
package com.vallania.sdk.base.common.logging;

import android.os.SystemClock;
import android.util.Log;

public class VallaniaLog {
    public static final String TAG = "Vallania";

    public enum AdLogEvent {
        CUSTOM,
        CUSTOM_WITH_THROWABLE
    }

    public static void log(AdLogEvent event, String message) {
        Log.d(TAG, event + ": " + message);
    }

    public static void log(AdLogEvent event, String message, Throwable throwable) {
        Log.w(TAG, event + ": " + message, throwable);
    }

    public static void logDuration(int step) {
        Log.d(TAG, "step " + step + " at " + SystemClock.elapsedRealtime() + " ms");
    }
}
