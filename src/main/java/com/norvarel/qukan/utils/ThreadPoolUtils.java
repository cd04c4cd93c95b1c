package com.norvarel.qukan.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享线程池
 */
public class ThreadPoolUtils {

    /**
     * For short background work; threads are reused and end after a minute idle.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
