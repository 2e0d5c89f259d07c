package r5;

import java.util.concurrent.CancellationException;

import app.flow.FlowCollector;

/**
 * Thrown by a collector to stop a flow once it needs no more values; owner tells which collector
 * stopped it.
 */
public final class AbortFlowException extends CancellationException {
    public final transient FlowCollector<?> owner;

    public AbortFlowException(FlowCollector<?> owner) {
        super("Flow was aborted, no more elements needed");
        this.owner = owner;
    }
}
