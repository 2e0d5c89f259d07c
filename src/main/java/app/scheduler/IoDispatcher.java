/*
 * Provides the IO dispatcher, whose dispatch and Executor execute both forward to one static
 * dispatcher fixed at class load. That dispatcher is DefaultScheduler, wrapped in a
 * LimitedDispatcher when the parallelism read from the system property is below
 * SchedulerConstants.maxPoolSize. close always throws.
 */
package app.scheduler;

import java.util.Objects;
import java.util.concurrent.Executor;

import app.kotlin.ViewUtils;

import n5.BaseAdapter2;
import n5.Dispatcher;
import n5.ExecutorDispatcher;

import s5.LimitedDispatcher;
import s5.SystemProps;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class IoDispatcher extends ExecutorDispatcher implements Executor {
	public static final Dispatcher dispatcher;
	public static final IoDispatcher instance = new IoDispatcher();

	static {
		Dispatcher defaultDispatcher = DefaultScheduler.instance;
		// at least 64 threads unless the system property says otherwise
		int defaultParallelism = 64 >= SystemProps.availableProcessors ? 64 : SystemProps.availableProcessors;
		// With 8 processors and no property set the value is 64; with 96 processors it is 96.
		int parallelism = ViewUtils.systemProp(
				"kotlinx.coroutines.io.parallelism", defaultParallelism, 0,
				0, 12);
		Objects.requireNonNull(defaultDispatcher);
		BaseAdapter2.checkParallelism(parallelism);
		if (parallelism < SchedulerConstants.maxPoolSize) {
			BaseAdapter2.checkParallelism(parallelism);
			defaultDispatcher = new LimitedDispatcher(defaultDispatcher, parallelism);
		}
		dispatcher = defaultDispatcher;
	}

	@Override
	public final void dispatch(CoroutineContext context, Runnable runnable) {
		dispatcher.dispatch(context, runnable);
	}

	@Override
	public final void close() {
		throw new IllegalStateException(
				"Cannot be invoked on Dispatchers.IO".toString());
	}

	@Override
	public final void execute(Runnable runnable) {
		// Executor callers carry no coroutine context, so the empty one is passed.
		dispatch(EmptyCoroutineContext.INSTANCE, runnable);
	}

	@Override
	public final String toString() {
		return "Dispatchers.IO";
	}
}
