package app.flow;

import s4.j_2;
import u4.d_2;

/**
 * A stream of values that are delivered to a {@link FlowCollector}.
 */
public interface Flow<T> {
    /**
     * Collects the given [Flow] with the [collector].
     */
    public Object collect(FlowCollector<? super T> collector, d_2<? super j_2> continuation);
}
