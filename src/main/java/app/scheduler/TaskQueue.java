/*
 * A LockFreeQueue of Task2 items with no behaviour of its own.
 */
package app.scheduler;

import s5.LockFreeQueue;

public final class TaskQueue extends LockFreeQueue<Task2> {
}
