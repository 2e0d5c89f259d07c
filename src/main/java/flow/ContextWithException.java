/*
 * Wraps a coroutine context together with a Throwable. Every context operation is forwarded to the
 * wrapped context, and cause is only held for code that reads the field.
 */
package flow;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

// Context that keeps the cause and delegates everything else to the wrapped context
public final class ContextWithException implements CoroutineContext {
    public final Throwable cause;
    public final CoroutineContext context;

    public ContextWithException(Throwable cause, CoroutineContext context) {
        this.cause = cause;
        this.context = context;
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return context.minusKey(key);
    }

    @Override
    public final <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return context.get(key);
    }

    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return context.fold(initial, operation);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext other) {
        // The result is built from the wrapped context alone, so the cause does not carry over
        // into the combined context.
        return context.plus(other);
    }
}
