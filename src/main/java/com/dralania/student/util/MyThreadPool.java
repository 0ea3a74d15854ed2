/*
 * Holds one shared pool of three fixed threads, created on the first getMyThreadPool call and
 * returned by later calls.
 */
package com.dralania.student.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公用线程池
 */
public class MyThreadPool {

    private MyThreadPool() {}

    private static ExecutorService fixedThreadPool;

    public static ExecutorService getMyThreadPool() {
        if (fixedThreadPool == null) {
            fixedThreadPool = Executors.newFixedThreadPool(3);
        }
        return fixedThreadPool;
    }

}
