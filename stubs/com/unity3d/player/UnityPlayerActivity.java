// Stand-in for Unity's UnityPlayerActivity (the engine's host activity): makes itself Unity's
// current activity and hands the command line to updateUnityCommandLineArguments.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
