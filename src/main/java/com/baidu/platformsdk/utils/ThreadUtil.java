/*
 * Runs background tasks on one shared pool of daemon threads.
 */
package com.baidu.platformsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Threads of the platform.
 */
public class ThreadUtil {

    /**
     * A cached pool reuses idle threads and creates new ones without an upper bound, so tasks
     * never wait in a queue.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "bdp-background");
            // Daemon threads do not keep the process's JVM from exiting while tasks are pending.
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Runs the task on a background thread.
     */
    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }
}
