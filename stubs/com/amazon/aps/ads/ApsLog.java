// Stand-in for Amazon APS's ApsLog: writes to android.util.Log.
package com.amazon.aps.ads;

import android.util.Log;

public class ApsLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
