/*
 * Suspension state for first, holding the resume result, a label, the holder and the
 * FirstValueCollector in use. On resume it sets the top bit of label and re-enters first with
 * itself as the continuation.
 */
package app.flow;

import kotlin.jvm.internal.Ref;

/**
 * Continuation state of {@code first}.
 */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ReduceKt", f = "Reduce.kt", l = {183}, m = "first")
public final class FirstContinuation<T> extends w4.ContinuationImpl {
    public Object result;
    public int label;
    public Ref.ObjectRef holder;
    public FirstValueCollector collector;

    public FirstContinuation(u4.Continuation<? super FirstContinuation> continuation) {
        super((u4.Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return w.FlowOperators.first(null, this);
    }
}
