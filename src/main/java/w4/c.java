package w4;

import u4.d_2;

/**
 * The state object of a suspended call: it keeps the continuation to resume when the call ends,
 * and re-enters the call through invokeSuspend.
 */
public abstract class c implements d_2<Object> {
    public final d_2<Object> completion;

    public c(d_2<Object> completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);
}
