package s5;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.CoroutineContext;
import n5.Dispatcher;

/**
 * Runs blocks on another dispatcher with at most `parallelism` of them at a time; the rest wait in
 * order.
 */
public final class LimitedDispatcher extends Dispatcher {
    private final Dispatcher dispatcher;
    private final int parallelism;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private final AtomicInteger running = new AtomicInteger();

    public LimitedDispatcher(Dispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(final CoroutineContext context, Runnable block) {
        queue.add(block);
        while (true) {
            int current = running.get();
            if (current >= parallelism) {
                return;
            }
            if (running.compareAndSet(current, current + 1)) {
                break;
            }
        }
        dispatcher.dispatch(context, new Runnable() {
            @Override
            public void run() {
                Runnable next;
                try {
                    while ((next = queue.poll()) != null) {
                        next.run();
                    }
                } finally {
                    running.decrementAndGet();
                }
                // A block added after the last poll and before the decrement still gets a worker.
                if (!queue.isEmpty()) {
                    Runnable rest = queue.poll();
                    if (rest != null) {
                        dispatch(context, rest);
                    }
                }
            }
        });
    }
}
