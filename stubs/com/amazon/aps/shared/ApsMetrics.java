// Stand-in for Amazon APS's ApsMetrics: its events go to Amazon's servers, which can't be
// reached; each event is written to android.util.Log.
package com.amazon.aps.shared;

import android.util.Log;

import org.json.JSONObject;

public class ApsMetrics {
    private static final String TAG = "ApsMetrics";

    public static void customEvent(String name, String value, JSONObject extra) {
        Log.d(TAG, name + ": " + value + (extra == null ? "" : " " + extra));
    }
}
