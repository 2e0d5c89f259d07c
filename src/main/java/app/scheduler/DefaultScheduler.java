/*
 * Hands every runnable to the TaskScheduler of the shared LocalDispatcher in Schedulers, tagged
 * with the blocking task context; the coroutine context is ignored.
 */
package app.scheduler;

import n5.Dispatcher;

import kotlin.coroutines.CoroutineContext;

public final class DefaultScheduler extends Dispatcher {
	public static final DefaultScheduler instance = new DefaultScheduler();

	@Override
	public final void dispatch(CoroutineContext context, Runnable
			runnable) {
		LocalDispatcher dispatcher = Schedulers.shared;
		TaskScheduler coroutineScheduler = dispatcher.queue;
		TaskContextImpl blocking = SchedulerConstants.blocking;
		coroutineScheduler.dispatch(runnable, blocking, false);
	}
}
