package com.meldaro.sdk.ads.common;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

// 广告请求队列管理器
public final class AdLoadingQueue {
    /**
     * Pending tasks; accessed only inside synchronized (taskQueue).
     */
    public final LinkedList<LoadTask> taskQueue = new LinkedList<>();
    /**
     * Tasks currently running; at most 2 are started at a time.
     */
    public final AtomicInteger runningCount = new AtomicInteger(0);
    public static volatile AdLoadingQueue instance;

    public static AdLoadingQueue getInstance() {
        if (instance == null) {
            synchronized (AdLoadingQueue.class) {
                if (instance == null) {
                    instance = new AdLoadingQueue();
                }
            }
        }
        return instance;
    }

    public interface LoadTask {
        void execute();
    }

    /**
     * A task that completes normally must decrement runningCount and call this again itself; only
     * a throwing task is handled here.
     */
    public final void processNextTask() {
        LoadTask task;
        // The check, the poll and the increment are one step, so racing callers never start a
        // third task.
        synchronized (taskQueue) {
            if (runningCount.get() >= 2) return;
            task = taskQueue.poll();
            if (task != null) runningCount.incrementAndGet();
        }
        
        if (task != null) {
            try {
                task.execute();
            } catch (Exception e) {
                runningCount.decrementAndGet();
                processNextTask();
            }
        }
    }

}
