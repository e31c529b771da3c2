/*
 * Holds two lazily created executors: a pool of three threads for work that may run side by side,
 * and a single thread that runs tasks one at a time in submission order.
 */
package com.mivonor.BendiToutiao.rebuild.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executors: a fixed pool for general work and one thread for work that must
 * run in order.
 */
public class BdttThreadPool {
    private static final int FIXED_THREAD_COUNT = 3;
    private static ExecutorService sFixedExecutor;
    private static ExecutorService sSingleExecutor;

    public static void fixedThreadExecutor(Runnable runnable) {
        getFixedExecutor().execute(runnable);
    }

    public static void singleThreadExecutor(Runnable runnable) {
        getSingleExecutor().execute(runnable);
    }

    /**
     * Synchronized so that two first callers cannot each create a pool; every later call returns
     * the same one.
     */
    private static synchronized ExecutorService getFixedExecutor() {
        if (sFixedExecutor == null) {
            sFixedExecutor = Executors.newFixedThreadPool(FIXED_THREAD_COUNT);
        }
        return sFixedExecutor;
    }

    private static synchronized ExecutorService getSingleExecutor() {
        if (sSingleExecutor == null) {
            sSingleExecutor = Executors.newSingleThreadExecutor();
        }
        return sSingleExecutor;
    }
}
