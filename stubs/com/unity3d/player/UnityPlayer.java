// Stand-in for Unity's UnityPlayer (the engine): keeps the current activity and logs each message
// sent to Unity's scripts under the tag "Unity" as "object.method: message".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    /**
     * This stub only logs, while Unity delivers the message to the named object's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
