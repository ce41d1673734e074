/*
 * Wraps a ThreadPoolExecutor that is built on the first submit and built again whenever the
 * current one has been shut down or has terminated. Tasks beyond the running threads wait in an
 * unbounded queue.
 */
package com.tutk.kalay;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LazyThreadPool {
    private ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;
    private int keepAliveTime;

    public LazyThreadPool(final int corePoolSize, final int maxPoolSize, final int keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    public void ensureExecutor() {
        if (this.executor == null || this.executor.isShutdown() || this.executor.isTerminated()) {
            // The lock is the class object, so all instances share it; the second check stops two
            // threads that both found no executor from each building one.
            synchronized (LazyThreadPool.class) {
                if (this.executor == null || this.executor.isShutdown() || this.executor.isTerminated()) {
                    // keepAliveTime is taken in milliseconds; a task the pool rejects is dropped
                    // without an exception, and bad sizes make this constructor throw
                    // IllegalArgumentException.
                    this.executor = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, this.keepAliveTime,
                            TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(),
                            new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
    }

    public Future<?> submit(final Runnable runnable) {
        ensureExecutor();
        return this.executor.submit(runnable);
    }
}
