/*
 * Shared no-op continuation: it reports the empty context and discards any result it is resumed
 * with, whether success or failure.
 */
package flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

// Continuation that ignores the result
public final class EmptyContinuation implements Continuation<Object> {
    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object result) {
        // Nothing
    }
}
