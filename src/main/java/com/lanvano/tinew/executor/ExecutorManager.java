/*
 * Holds one eagerly created process-wide instance that builds two TaskExecutor objects on first
 * request and reuses them afterwards, sized 5 and 3 threads with a 5000 ms keep-alive.
 */
package com.lanvano.tinew.executor;

public class ExecutorManager {

	private static ExecutorManager instance = new ExecutorManager();
	private TaskExecutor primaryExecutor;
	private TaskExecutor secondaryExecutor;

	private ExecutorManager() {
	}

	public static ExecutorManager getInstance() {
		return instance;
	}

	/**
	 * synchronized so that concurrent first calls build only one executor.
	 */
	public synchronized TaskExecutor getPrimaryExecutor() {
		if (primaryExecutor == null) {
			primaryExecutor = new TaskExecutor(this, 5, 5, 5000);
		}
		return primaryExecutor;
	}

	public synchronized TaskExecutor getSecondaryExecutor() {
		if (secondaryExecutor == null) {
			secondaryExecutor = new TaskExecutor(this, 3, 3, 5000);
		}
		return secondaryExecutor;
	}
}
