/*
 * Cancellation carrying the aborting collector, with an empty stack trace so raising it skips
 * capturing frames.
 */
package flow;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.flow.FlowCollector;

public final class AbortFlowException extends CancellationException {
    /**
     * Transient, so it is left out if the exception is serialized.
     */
    public final transient FlowCollector<?> continuation;

    public AbortFlowException(FlowCollector<?> continuation) {
        super("Flow was aborted, no more elements needed");
        this.continuation = continuation;
    }

    // This class is being fillInStackTrace-disabled
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
