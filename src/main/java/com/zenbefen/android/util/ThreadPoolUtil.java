/*
 * Runs tasks on one shared cached thread pool, or on a new single-thread scheduler for each call,
 * and cancels or shuts them down.
 */
package com.zenbefen.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ThreadPoolUtil {
    /**
     * Reuses idle threads and creates new ones on demand, with no upper bound.
     */
    private static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    public static <T> Future<T> executeCachedThread(Runnable runnable) {
        // The Future comes from submitting a Runnable, so its get returns null once the task is
        // done.
        return (Future<T>) cachedPool.submit(runnable);
    }

    /** Runs the task after initialDelay ms and then every period ms on its own scheduler. */
    public static ScheduledExecutorService executeScheduleAtFixedRate(Runnable runnable, long initialDelay, long period) {
        // Each call makes its own executor. The caller keeps the returned service and passes it to
        // releaseThreadPool to stop its thread.
        ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
        service.scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
        return service;
    }

    public static void releaseThreadPool(Future<?> future) {
        if (future != null && !future.isDone()) {
            // cancel(true) interrupts the task's thread if the task is running.
            future.cancel(true);
        }
    }

    public static void releaseThreadPool(ExecutorService service) {
        if (service != null) {
            service.shutdownNow();
        }
    }
}
