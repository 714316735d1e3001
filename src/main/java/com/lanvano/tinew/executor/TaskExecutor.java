/*
 * Runs submitted tasks on a ThreadPoolExecutor that is built on the first execute call from the
 * sizes and keep-alive given to the constructor, then reused for every later task.
 */
package com.lanvano.tinew.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	
	private int corePoolSize;
	private int maxPoolSize;
	private long keepAliveMillis;

	final ExecutorManager manager;

	public TaskExecutor(ExecutorManager manager, int corePoolSize,
			int maxPoolSize, long keepAliveMillis) {
		this.manager = manager;
		this.corePoolSize = corePoolSize;
		this.maxPoolSize = maxPoolSize;
		this.keepAliveMillis = keepAliveMillis;
	}

	private ThreadPoolExecutor pool;

	public synchronized void execute(Runnable task) {
		if (pool == null) {
			// The queue holds at most 10 waiting tasks. Once all max threads are busy and 10 tasks
			// wait, the pool's default policy rejects the next task with
			// RejectedExecutionException. The keep-alive only retires threads above the core size.
			pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis,
					TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(10));
		}
		pool.execute(task);
	}
}
