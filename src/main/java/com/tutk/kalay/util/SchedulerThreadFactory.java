package com.tutk.kalay.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads, so the scheduler never keeps the process alive.
 */
class SchedulerThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "TaskExecutor-scheduler-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
