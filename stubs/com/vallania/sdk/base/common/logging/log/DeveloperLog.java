// Stand-in for the Vallania SDK's DeveloperLog (developer logging): writes to android.util.Log.
package com.vallania.sdk.base.common.logging.log;

import android.util.Log;

public class DeveloperLog {
    public static void LogD(String tag, String message) {
        Log.d(tag, message);
    }
}
