/*
 * Suspension state for catchImpl, keeping the resume result, a label and a holder reference. On
 * resume it sets the top bit of label and calls catchImpl again with itself, so that call
 * continues from this stored state.
 */
package app.flow;

import kotlin.jvm.internal.Ref;

/**
 * Continuation state of {@code catchImpl}.
 */
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ErrorsKt", f = "Errors.kt", l = {156}, m = "catchImpl")
public final class CatchContinuation<T> extends w4.ContinuationImpl {
    public Object result;
    public int label;
    public Ref.ObjectRef holder;

    public CatchContinuation(u4.Continuation<? super CatchContinuation> continuation) {
        super((u4.Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return w.FlowOperators.catchImpl(null, null, this);
    }
}
