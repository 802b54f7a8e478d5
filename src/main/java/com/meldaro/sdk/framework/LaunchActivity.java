/*
 * Acts as a pass-through entry activity: it starts GameActivity only when none has been created
 * yet in this process, then always finishes itself.
 */
package com.meldaro.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.utils.Logger;

public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameActivity activity = GameActivity.getInstance();
        if (activity == null) {
            safedk_LaunchActivity_startActivity(this, new Intent(this, GameActivity.class));
        }

        finish();
    }

    /**
     * Logs a fixed message, ignores a null intent, and otherwise starts the activity from the
     * given launcher.
     */
    public static void safedk_LaunchActivity_startActivity(LaunchActivity launchActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/meldaro/sdk/framework/LaunchActivity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)
            return;
        launchActivity.startActivity(intent);
    }
}
