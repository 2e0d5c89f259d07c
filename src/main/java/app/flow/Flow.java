package app.flow;

import s4.j_2;
import u4.Continuation;

/**
 * A stream of values that are delivered to a {@link FlowCollector}.
 */
public interface Flow<T> {
    /**
     * Collects the given [Flow] with the [collector].
     */
    public Object collect(FlowCollector<? super T> collector, Continuation<? super j_2> continuation);
}
