package s5;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A queue that many threads use without locks.
 */
public class LockFreeQueue<T> extends ConcurrentLinkedQueue<T> {
}
