/*
 * Flow that stores a suspending block taking a collector and a continuation; the constructor only
 * narrows the block's wildcard generic type by an unchecked cast and keeps the same object.
 */
package app.flow;

import kotlin.jvm.functions.Function2;

import s4.j_2;
import u4.Continuation;

/**
 * A flow backed by a suspending [block].
 */
public final class BuiltFlow<T> extends AbstractFlow<T> {
    public final Function2<FlowCollector<? super T>, Continuation<? super j_2>, Object> block;

    public BuiltFlow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super j_2>, ? extends Object> block) {
        this.block = (Function2<FlowCollector<? super T>, Continuation<? super j_2>, Object>) (Function2) block;
    }
}
