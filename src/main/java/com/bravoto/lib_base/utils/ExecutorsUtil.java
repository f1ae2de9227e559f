package com.bravoto.lib_base.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared executors of the app: one pool for network requests, one single thread for disk work
 * (so file tasks run in the order they were queued) and the main thread.
 */
public class ExecutorsUtil {

    private static final int THREAD_COUNT = 3;

    /**
     * Network requests. Several may run at once.
     */
    public static final ExecutorService networkIO = Executors.newFixedThreadPool(THREAD_COUNT, new NamedThreadFactory("network-io"));

    /**
     * Disk work, one task at a time in queue order.
     */
    public static final ExecutorService diskIO = Executors.newSingleThreadExecutor(new NamedThreadFactory("disk-io"));

    /**
     * Posts the task to the main looper; it runs after the current main-thread work, even when
     * called from the main thread.
     */
    public static final Executor mainThread = new MainThreadExecutor();

    private ExecutorsUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Named daemon threads, so the pools never keep the process alive on their own.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final String mName;
        private final AtomicInteger mCount = new AtomicInteger();

        NamedThreadFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, mName + "-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
