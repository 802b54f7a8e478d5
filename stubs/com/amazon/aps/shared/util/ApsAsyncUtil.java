// Stand-in for Amazon APS's ApsAsyncUtil. runAsyncAndCallback runs the task on one background
// thread, in order, and hands its result to the callback on the main thread;
// runOnUiThreadAndAsyncCallback runs the task on the main thread and the callback on the background
// thread. A task that throws ends in FAILURE with a null result.
package com.amazon.aps.shared.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public class ApsAsyncUtil {
    private static final ApsAsyncUtil instance = new ApsAsyncUtil();

    private final ExecutorService background = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ApsAsyncUtil");
        thread.setDaemon(true);
        return thread;
    });

    public static ApsAsyncUtil getInstance() {
        return instance;
    }

    public <T> void runAsyncAndCallback(Callable<T> task, BiConsumer<ApsResult, T> callback) {
        background.execute(() -> {
            Outcome<T> outcome = run(task);
            new Handler(Looper.getMainLooper()).post(() -> callback.accept(outcome.result, outcome.data));
        });
    }

    public <T> void runOnUiThreadAndAsyncCallback(Callable<T> task, BiConsumer<ApsResult, T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Outcome<T> outcome = run(task);
            background.execute(() -> callback.accept(outcome.result, outcome.data));
        });
    }

    private static <T> Outcome<T> run(Callable<T> task) {
        try {
            return new Outcome<>(ApsResult.SUCCESS, task.call());
        } catch (Exception e) {
            return new Outcome<>(ApsResult.FAILURE, null);
        }
    }

    private static class Outcome<T> {
        final ApsResult result;
        final T data;

        Outcome(ApsResult result, T data) {
            this.result = result;
            this.data = data;
        }
    }
}
