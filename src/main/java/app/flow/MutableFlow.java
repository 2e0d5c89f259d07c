package app.flow;

/**
 * A [Flow] that is also a [FlowCollector] and whose value can be set.
 */
public interface MutableFlow<T> extends Flow, FlowCollector {
    /**
     * Flow and FlowCollector are extended raw, so T is not checked on collect or emit.
     */
    public void setValue(T value);
}
