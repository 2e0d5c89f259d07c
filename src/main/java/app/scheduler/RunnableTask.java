/*
 * Adapts a plain Runnable into a Task2 carrying a submission time and task context, with a
 * toString showing the block's class, hex address, time and context.
 */
package app.scheduler;

import n5.BaseAdapter2;

import strings.StringUtils;

public final class RunnableTask extends Task2 {
	public final Runnable block;

	@Override
	public final String toString() {
		StringBuilder builder = StringUtils.builder("Task[");
		builder.append(BaseAdapter2.simpleClassName(this.block));
		builder.append('@');
		builder.append(BaseAdapter2.hexAddress(this.block));
		builder.append(", ");
		builder.append(this.submissionTime);
		builder.append(", ");
		builder.append(this.taskContext);
		builder.append(']');
		return builder.toString();
	}

	public RunnableTask(Runnable runnable, long submissionTime,
						TaskContext taskContext) {
		super(submissionTime, taskContext);
		this.block = runnable;
	}

	@Override
	public final void run() {
		try {
			this.block.run();
		} finally {
			this.taskContext.afterTask();
		}
	}
}
