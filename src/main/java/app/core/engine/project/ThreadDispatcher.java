/*
 * Process-wide singleton, reached through InstanceHolder.INSTANCE. It pairs a fixed pool, with one
 * thread per available processor, with a Handler on the main looper. Background work is queued on
 * the pool, and main-thread work either runs inline or is posted. The pool is a LoggingExecutor,
 * which collects the Throwable of each task that ends abnormally.
 */
package app.core.engine.project;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.common.util.text.StringDecoder;

public final class ThreadDispatcher {

	public final ExecutorService executor;
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ThreadDispatcher() {
		int threadCount = Runtime.getRuntime().availableProcessors();
		// With core and maximum sizes equal and an unbounded queue, the pool never grows past the
		// processor count; extra tasks wait in the queue instead of being rejected.
		executor = new LoggingExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * 后台线程执行，线程池中，不定线程
	 *
	 * @param runnable runnable
	 */
	public void executeInBackground(Runnable runnable) {
		// Any failure to schedule, for example after the executor has been shut down, is printed
		// and the task is dropped, so callers never see an exception.
		try {
			executor.execute(runnable);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 主线程执行
	 *
	 * @param runnable runnable
	 */
	public void runOnMainThread(Runnable runnable) {
		// A caller already on the main thread runs the task synchronously, before this method
		// returns; any other caller only enqueues it, and it runs later on the main looper.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	public static class InstanceHolder {
		/**
		 * The instance is built when InstanceHolder is first accessed, which is also when the
		 * main-thread Handler is created.
		 */
		public static ThreadDispatcher INSTANCE = new ThreadDispatcher();
	}

	public static class LoggingExecutor extends ThreadPoolExecutor {

		/**
		 * Shared by all worker threads; nothing in this class removes entries, so it keeps every
		 * recorded failure.
		 */
		public final List<Throwable> exceptions = new LinkedList<>();

		public LoggingExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
						TimeUnit unit, BlockingQueue<Runnable> workQueue) {
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}

		/**
		 * Keeps the failure of a finished task, if any, and prints a marker line.
		 */
		@Override
		public void afterExecute(Runnable r, Throwable t) {
			// t is non-null only when a task passed to execute throws; tasks sent through submit
			// keep their exception in the Future, so they arrive here with t == null.
			if (t != null) {
				exceptions.add(t);
				System.out.println(StringDecoder.decode(new byte[]{}, ""));
			} else {
				System.out.println(StringDecoder.decode(new byte[]{}, ""));
			}
		}
	}
}
