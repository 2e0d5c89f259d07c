/*
 * Used as a fold operation: each call receives the running count and one element of the emitting
 * context, and looks up the same key in the collector's collectContext.
 */
package flow;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.internal.ScopeCoroutine;

// Fold step: counts matching context elements and checks that emission comes from the collecting job
public final class ContextCheck extends Lambda implements Function2 {
    public final SafeCollector<?> collector;

    public ContextCheck(SafeCollector<?> collector) {
        super(2);
        this.collector = collector;
    }

    @Override
    public final Object invoke(Object count, Object value) {
        int result = ((Number) count).intValue();
        CoroutineContext.Element element = (CoroutineContext.Element) value;
        CoroutineContext.Key key = element.getKey();
        CoroutineContext.Element collectElement = collector.collectContext.get(key);
        // Job elements match by ancestry rather than identity. The emitter's Job is walked upward
        // past ScopeCoroutine wrappers until the walk reaches the collecting Job, a non-scope Job
        // or null. Example: the emitter is a ScopeCoroutine whose parent is collectJob, so the
        // loop stops at collectJob and the count grows by one.
        if (key == Job.Key) {
            Job collectJob = (Job) collectElement;
            Job emissionParent = (Job) element;
            // Skip scope coroutines to find the job that actually emits
            while (true) {
                if (emissionParent == null) {
                    break;
                }
                if (emissionParent == collectJob || !(emissionParent instanceof ScopeCoroutine)) {
                    break;
                }
                emissionParent = emissionParent.getParent();
            }
            if (emissionParent != collectJob) {
                throw new IllegalStateException("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                        + emissionParent + ", expected child of " + collectJob
                        + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'");
            }
            // With no collecting Job, the check passes only when the walk ended at null, and the
            // Job is not counted.
            if (collectJob != null) {
                result++;
            }
        } else if (element != collectElement) {
            // Integer.MIN_VALUE plus the increments from the remaining elements stays negative, so
            // one mismatch keeps the final total below zero.
            result = Integer.MIN_VALUE;
        } else {
            result++;
        }
        return result;
    }
}
