/*
 * Base for scheduler tasks holding a submission time and task context; the no-argument form uses
 * time zero and the non-blocking context.
 */
package app.scheduler;

public abstract class Task2 implements Runnable {
	public long submissionTime;
	public TaskContext taskContext;

	public Task2(long submissionTime, TaskContext taskContext) {
		this.submissionTime = submissionTime;
		this.taskContext = taskContext;
	}

	public Task2() {
		TaskContextImpl context = SchedulerConstants.nonBlocking;
		this.submissionTime = 0L;
		this.taskContext = context;
	}
}
