/*
 * Wraps one TaskScheduler built from the constructor's thread counts, keep-alive and name, and
 * queues each dispatched runnable there as non-blocking work.
 */
package app.scheduler;

import n5.ExecutorDispatcher;

import kotlin.coroutines.CoroutineContext;

public class LocalDispatcher extends ExecutorDispatcher {

	public TaskScheduler queue;

	public LocalDispatcher(int threads, int max, long keepAlive, String name) {
		queue = new TaskScheduler(threads, max, keepAlive, name);
	}

	@Override
	public final void dispatch(CoroutineContext context, Runnable runnable) {
		queue.dispatch(runnable, SchedulerConstants.nonBlocking, false);
	}
}
