package w4;

import u4.Continuation;

/**
 * The state object of a suspended call: it keeps the continuation to resume when the call ends,
 * and re-enters the call through invokeSuspend.
 */
public abstract class ContinuationImpl implements Continuation<Object> {
    public final Continuation<Object> completion;

    public ContinuationImpl(Continuation<Object> completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);
}
