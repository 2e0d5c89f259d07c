package app.flow;

import s4.j_2;
import u4.Continuation;

/**
 * Accepts the values emitted by a {@link Flow}.
 */
public interface FlowCollector<T> {
    /**
     * Collects the value emitted by the upstream.
     */
    public Object emit(T value, Continuation<? super j_2> continuation);
}
