// Stand-in for Amazon APS's APSAnalytics: its events go to Amazon's servers, which can't be
// reached; each event is written to android.util.Log.
package com.amazon.aps.shared;

import android.util.Log;

import com.amazon.aps.shared.analytics.APSEventSeverity;
import com.amazon.aps.shared.analytics.APSEventType;

public class APSAnalytics {
    private static final String TAG = "APSAnalytics";

    public static void logEvent(APSEventSeverity severity, APSEventType type, String message) {
        logEvent(severity, type, message, null);
    }

    public static void logEvent(APSEventSeverity severity, APSEventType type, Exception exception) {
        logEvent(severity, type, null, exception);
    }

    public static void logEvent(APSEventSeverity severity, APSEventType type, String message, Exception exception) {
        Log.w(TAG, severity + " " + type + ": " + message, exception);
    }
}
