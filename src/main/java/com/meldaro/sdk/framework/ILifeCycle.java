package com.meldaro.sdk.framework;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity lifecycle callbacks forwarded by LifeCycle; subclasses override the ones they need.
 */
public abstract class ILifeCycle {
    /**
     * Every callback here is a no-op, so a subclass that overrides nothing ignores the whole
     * lifecycle.
     */
    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
