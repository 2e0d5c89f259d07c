package w;

/**
 * The flow helpers (first, catchImpl) with the marker of a claimed slot.
 */
public final class FlowOperators {
    /** Stored in a slot's state while a collector holds it. */
    public static final Object CLAIMED = new Object();

    /** Marks a holder that no value has reached yet. */
    private static final Object NO_VALUE = new Object();

    /**
     * The first value of flow, or the suspension marker while the collection is suspended; throws
     * NoSuchElementException when the flow ends with none. A FirstContinuation that comes back
     * resumed carries the holder of the collection it started.
     */
    public static Object first(app.flow.Flow flow, u4.Continuation continuation) {
        app.flow.FirstContinuation state;
        if (continuation instanceof app.flow.FirstContinuation
                && (((app.flow.FirstContinuation) continuation).label & 0x80000000) != 0) {
            state = (app.flow.FirstContinuation) continuation;
            state.label &= ~0x80000000;
        } else {
            state = new app.flow.FirstContinuation(continuation);
        }
        kotlin.jvm.internal.Ref.ObjectRef holder;
        if (state.label == 0) {
            holder = new kotlin.jvm.internal.Ref.ObjectRef();
            holder.element = NO_VALUE;
            app.flow.FirstValueCollector collector = new app.flow.FirstValueCollector(holder);
            state.holder = holder;
            state.collector = collector;
            state.label = 1;
            try {
                Object collected = flow.collect(collector, state);
                if (collected == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return collected;
                }
            } catch (r5.AbortFlowException aborted) {
                // Only the abort of this collector means the first value came; others go on up.
                if (aborted.owner != collector) {
                    throw aborted;
                }
            }
        } else {
            holder = state.holder;
        }
        if (holder.element == NO_VALUE) {
            throw new java.util.NoSuchElementException("Expected at least one element");
        }
        return holder.element;
    }

    /**
     * Collects flow into collector and returns what the flow itself threw, or null when it ended
     * normally, or the suspension marker while the collection is suspended. What the collector
     * threw goes on up (with the flow's own failure suppressed in it).
     */
    public static Object catchImpl(app.flow.Flow flow, final app.flow.FlowCollector collector, u4.Continuation continuation) {
        app.flow.CatchContinuation state;
        if (continuation instanceof app.flow.CatchContinuation
                && (((app.flow.CatchContinuation) continuation).label & 0x80000000) != 0) {
            state = (app.flow.CatchContinuation) continuation;
            state.label &= ~0x80000000;
            // The collection has ended by the time a resumed state comes back.
            return null;
        }
        state = new app.flow.CatchContinuation(continuation);
        final kotlin.jvm.internal.Ref.ObjectRef fromDownstream = new kotlin.jvm.internal.Ref.ObjectRef();
        state.holder = fromDownstream;
        state.label = 1;
        try {
            Object collected = flow.collect(new app.flow.FlowCollector() {
                @Override
                public Object emit(Object value, u4.Continuation emitContinuation) {
                    try {
                        return collector.emit(value, emitContinuation);
                    } catch (RuntimeException | Error failure) {
                        fromDownstream.element = failure;
                        throw failure;
                    }
                }
            }, state);
            if (collected == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return collected;
            }
        } catch (RuntimeException | Error failure) {
            Throwable downstream = (Throwable) fromDownstream.element;
            if (downstream == null) {
                return failure;
            }
            if (failure == downstream) {
                throw failure;
            }
            if (failure instanceof java.util.concurrent.CancellationException) {
                downstream.addSuppressed(failure);
                if (downstream instanceof Error) {
                    throw (Error) downstream;
                }
                throw (RuntimeException) downstream;
            }
            downstream.addSuppressed(failure);
            if (downstream instanceof Error) {
                throw (Error) downstream;
            }
            throw (RuntimeException) downstream;
        }
        return null;
    }
}
