package app.flow;

import kotlin.jvm.internal.Ref;

import s4.j_2;
import u4.Continuation;

/**
 * Stores the first emitted value in the holder and aborts the collection.
 */
public final class FirstValueCollector implements FlowCollector<Object> {
    public final Ref.ObjectRef holder;

    public FirstValueCollector(Ref.ObjectRef holder) {
        this.holder = holder;
    }

    @Override
    public final Object emit(Object value, Continuation<? super j_2> continuation) {
        // The value is stored before throwing, so whoever catches r5.AbortFlowException finds it in holder.
        holder.element = value;
        // Always throws to stop collection after the first value. The exception carries this
        // collector.
        throw new r5.AbortFlowException(this);
    }
}
