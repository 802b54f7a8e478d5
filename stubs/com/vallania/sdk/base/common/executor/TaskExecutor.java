// Stand-in for the Vallania SDK's TaskExecutor: runs each task on a new named background thread.
package com.vallania.sdk.base.common.executor;

public class TaskExecutor {
    public static void runInBackground(Runnable task, String name) {
        new Thread(task, name).start();
    }
}
