package com.baidu.hx.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpExecutor {

    public static volatile ExecutorService executor;

    public static void execute(Runnable task) {
        getExecutor().execute(task);
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (HttpExecutor.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(2,
                            2,
                            0L,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new NamedThreadFactory("PUBLISH.HttpRequest"));
                }
            }
        }
        return executor;
    }

    public static class NamedThreadFactory implements ThreadFactory {

        public final String threadName;

        public NamedThreadFactory(String threadName) {
            this.threadName = threadName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, threadName);
        }
    }
}
