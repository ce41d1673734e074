/*
 * Lazily creates one process-wide TaskExecutor with five threads and a 3000 ms keep-alive, using
 * double-checked locking.
 */
package com.tutk.kalay.util;

public class TaskExecutorHolder {
	static volatile TaskExecutor instance;

	public static TaskExecutor getInstance() {
		if (instance == null) {
			synchronized (TaskExecutorHolder.class) {
				if (instance == null) {
					instance = new TaskExecutor(5, 5, 3000);
				}
			}
		}
		return instance;
	}
}
