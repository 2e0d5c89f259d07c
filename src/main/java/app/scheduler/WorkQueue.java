/*
 * Holds pending Task2 objects in a fixed array addressed by two ever-growing counters,
 * producerIndex and consumerIndex, whose difference is the size. add writes a task into the slot
 * at the producer index, poll claims the slot at the consumer index with a compare-and-set, and
 * tryExtractAt empties a chosen slot without moving either counter. blockingTasksInBuffer counts
 * queued tasks whose context mode is 1; add raises it and whichever method removes such a task
 * lowers it.
 */
package app.scheduler;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// Ring buffer of 128 tasks; indices wrap with "& 127"
public final class WorkQueue {
	public static final AtomicReferenceFieldUpdater
			lastScheduledTaskUpdater =
			AtomicReferenceFieldUpdater.newUpdater(
					WorkQueue.class, Object.class, "lastScheduledTask");
	public static final AtomicIntegerFieldUpdater
			producerIndexUpdater =
			AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "producerIndex");
	public static final AtomicIntegerFieldUpdater
			consumerIndexUpdater =
			AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "consumerIndex");
	public static final AtomicIntegerFieldUpdater
			blockingTasksInBufferUpdater =
			AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "blockingTasksInBuffer");
	private volatile Object lastScheduledTask;
	private volatile int producerIndex;
	private volatile int consumerIndex;
	private volatile int blockingTasksInBuffer;
	public final AtomicReferenceArray<Task2> buffer =
			new AtomicReferenceArray(128);

	// Returns the task back when the buffer is full
	public final Task2 add(Task2 task) {
		// At size 127 the task is handed back untouched; e.g. producer 200 and consumer 73 give
		// 127.
		if (size() == 127) {
			return task;
		}
		// mode 1 marks a blocking task
		boolean blocking = task.taskContext.mode() == 1;
		if (blocking) {
			blockingTasksInBufferUpdater.incrementAndGet(this);
		}
		int index = producerIndexUpdater.get(this) & 127;
		// poll raises consumerIndex before it clears the slot, so a freed index may still hold the
		// old task briefly; the loop waits for that.
		while (this.buffer.get(index) != null) {
			Thread.yield();
		}
		this.buffer.lazySet(index, task);
		// The slot is written before the counter grows, so a consumer that sees the new index also
		// finds the task.
		producerIndexUpdater.incrementAndGet(this);
		return null;
	}

	public final int size() {
		return producerIndexUpdater.get(this) - consumerIndexUpdater.get(this);
	}

	public final Task2 poll() {
		while (true) {
			int current = consumerIndexUpdater.get(this);
			if (current - producerIndexUpdater.get(this) == 0) {
				return null;
			}
			int index = current & 127;
			// Losing the compare-and-set means another consumer took this index, so the loop
			// rereads the counters.
			if (consumerIndexUpdater.compareAndSet(this, current, current + 1)) {
				Task2 task = this.buffer.getAndSet(index, null);
				if (task == null) {
					continue;
				} else {
					boolean blocking = task.taskContext.mode() == 1;
					if (blocking) {
						blockingTasksInBufferUpdater.decrementAndGet(this);
					}
					return task;
				}
			}
		}
	}

	/**
	 * Takes the task only when its blocking flag equals the argument; indices stay put, and poll later skips
	 * the emptied slot.
	 */
	public final Task2 tryExtractAt(int index, boolean blocking) {
		int slot = index & 127;
		Task2 task = this.buffer.get(slot);
		if (task == null) {
			return null;
		}
		if ((task.taskContext.mode() == 1) != blocking)
			return null;
		if (this.buffer.compareAndSet(slot, task, null)) {
			if (blocking) {
				blockingTasksInBufferUpdater.decrementAndGet(this);
			}
			return task;
		}
		return null;
	}
}
