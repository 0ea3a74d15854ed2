/*
 * Runs tasks on a shared cached pool, which reuses idle threads and otherwise starts new ones.
 */
package com.dralania.student.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NoCacheThreadPool {

    private static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
