package app.flow;

import s4.j_2;
import u4.d_2;

/**
 * Accepts the values emitted by a {@link Flow}.
 */
public interface FlowCollector<T> {
    /**
     * Collects the value emitted by the upstream.
     */
    public Object emit(T value, d_2<? super j_2> continuation);
}
