// Stand-in for the Vallania SDK's MainThreadExecutor: runs tasks on the main thread.
package com.vallania.sdk.base.common.executor;

import android.os.Handler;
import android.os.Looper;

public enum MainThreadExecutor {
    INSTANCE;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) {
        handler.post(task);
    }
}
