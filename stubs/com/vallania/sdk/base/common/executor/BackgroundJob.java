// Stand-in for the Vallania SDK's BackgroundJob: runs its work on a background thread and hands the
// result to onResult on the main thread.
package com.vallania.sdk.base.common.executor;

import android.os.Handler;
import android.os.Looper;

public class BackgroundJob {
    public interface ResultListener {
        void onResult(Object result);
    }

    private final BackgroundWork work;
    public ResultListener onResult;

    public BackgroundJob(BackgroundWork work) {
        this.work = work;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        TaskExecutor.runInBackground(() -> {
            Object result = work.run();
            main.post(() -> {
                if (onResult != null) {
                    onResult.onResult(result);
                }
            });
        }, "BackgroundJob");
    }
}
