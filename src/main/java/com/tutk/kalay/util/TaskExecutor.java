/*
 * Wraps a lazily built ThreadPoolExecutor per instance and a static ScheduledThreadPoolExecutor
 * shared by all callers. execute and submit rebuild the pool if it is missing or shut down, so
 * work can be queued again after shutdown.
 */
package com.tutk.kalay.util;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	int corePoolSize;
	int maxPoolSize;
	long keepAliveTime;
	ThreadPoolExecutor executor;

	public TaskExecutor(int core, int max, long keep) {
		corePoolSize = core;
		maxPoolSize = max;
		keepAliveTime = keep;
	}

	private void ensureExecutor() {
		if (executor == null || executor.isShutdown() || executor.isTerminated()) {
			synchronized (TaskExecutor.class) {
				if (executor == null || executor.isShutdown() || executor.isTerminated()) {
					// Times are in milliseconds. With an unbounded LinkedBlockingQueue, threads
					// beyond corePoolSize are not started, and rejected tasks are dropped without
					// an exception.
					executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
							TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
							new ThreadPoolExecutor.DiscardPolicy());
				}
			}
		}
	}

	public synchronized void execute(Runnable r) {
		ensureExecutor();
		executor.execute(r);
	}
	public synchronized Future<?> submit(Runnable r) {
		ensureExecutor();
		return executor.submit(r);
	}

	private static volatile ScheduledThreadPoolExecutor scheduler;
	private static void ensureScheduler() {
		if (scheduler == null || scheduler.isShutdown() || scheduler.isTerminated()) {
			synchronized (TaskExecutor.class) {
				if (scheduler == null || scheduler.isShutdown() || scheduler.isTerminated()) {
					scheduler = new ScheduledThreadPoolExecutor(5, new SchedulerThreadFactory());
				}
			}
		}
	}
	/**
	 * shutdownNow interrupts running tasks and discards queued ones.
	 */
	public synchronized void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
		}
	}
	/**
	 * Runs r once after delay milliseconds on the shared five-thread scheduler.
	 */
	public static ScheduledFuture<?> schedule(Runnable r, long delay) {
		ensureScheduler();
		return scheduler.schedule(r, delay, TimeUnit.MILLISECONDS);
	}
}
