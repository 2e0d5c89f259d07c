package n5;

import java.io.Closeable;

/**
 * A dispatcher that can be closed; by default there is nothing to release.
 */
public abstract class ExecutorDispatcher extends Dispatcher implements Closeable {
    @Override
    public void close() {
    }
}
