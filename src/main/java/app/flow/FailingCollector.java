package app.flow;

import s4.j_2;
import u4.Continuation;

/**
 * Collector that fails on any emitted value.
 */
public final class FailingCollector implements FlowCollector<Object> {
    @Override
    public final Object emit(Object value, Continuation<? super j_2> continuation) {
        // Every emission throws NullPointerException, so emit never returns normally.
        throw null;
    }
}
