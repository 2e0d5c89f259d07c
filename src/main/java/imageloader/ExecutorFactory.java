package imageloader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the thread pools that load images.
 */
public final class ExecutorFactory {

    /**
     * A fixed pool of threadPoolSize threads of the given priority. Queue type 1 takes the newest
     * task first (the image the user looks at now); any other value keeps the order of arrival.
     */
    public static Executor createExecutor(final int threadPoolSize, final int threadPriority, final int queueType) {
        final BlockingQueue<Runnable> queue = queueType == 1 ? new LifoQueue() : new LinkedBlockingQueue<Runnable>();
        final AtomicInteger count = new AtomicInteger(1);
        final ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "uil-pool-" + count.getAndIncrement());
                thread.setDaemon(false);
                thread.setPriority(threadPriority);
                return thread;
            }
        };
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, queue, factory);
    }

    /** A deque that hands out the last task put in. */
    static final class LifoQueue extends LinkedBlockingDeque<Runnable> {
        @Override
        public boolean offer(Runnable r) {
            return offerFirst(r);
        }

        @Override
        public boolean add(Runnable r) {
            addFirst(r);
            return true;
        }

        @Override
        public void put(Runnable r) throws InterruptedException {
            putFirst(r);
        }
    }
}
