/*
 * Lazily created singleton that runs submitted tasks one at a time, in order, on a single
 * low-priority non-daemon worker, with up to 100 tasks waiting. Tasks enter through execute, and
 * NamedThreadFactory makes the worker.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {
	public static ThreadPoolManager instance;
	public LinkedBlockingQueue<Runnable> workQueue;
	public ExecutorService executor;

	public ThreadPoolManager() {
		this.workQueue = new LinkedBlockingQueue<Runnable>(100);
		this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, workQueue, new NamedThreadFactory());
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		try {
			// With the queue full, the default abort policy throws, which is printed here so the
			// task is dropped; an exception thrown by the task itself stays in the discarded
			// Future.
			executor.submit(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class NamedThreadFactory implements ThreadFactory {
		/**
		 * Static, so each factory instance takes a distinct pool number for its thread names.
		 */
		public static final AtomicInteger poolNumber = new AtomicInteger(1);
		public final ThreadGroup group;
		public final AtomicInteger threadNumber = new AtomicInteger(1);
		public final String namePrefix;

		public NamedThreadFactory() {
			SecurityManager s = System.getSecurityManager();
			this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			this.namePrefix = StringBuilderFactory.newBuilder("pool-").append(poolNumber.getAndIncrement())
					.append("-temporary-thread-").toString();
		}

		@Override
		public Thread newThread(Runnable runnable) {
			Thread temporaryThread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
			// New threads inherit daemon status and priority from the creating thread, so both are
			// reset here.
			if (temporaryThread.isDaemon()) {
				temporaryThread.setDaemon(false);
			}
			if (temporaryThread.getPriority() != Thread.MIN_PRIORITY) {
				temporaryThread.setPriority(Thread.MIN_PRIORITY);
			}
			return temporaryThread;
		}
	}
}
