package androidx.activity;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * Delivers an immediate result for a request code through the activity result registry.
 */
public final class ImmediateResultDispatcher implements Runnable {
    public final ActivityResultRegistry registry;
    public final int requestCode;
    public final ActivityResultContract.SynchronousResult result;

    public ImmediateResultDispatcher(ActivityResultRegistry registry, int requestCode, ActivityResultContract.SynchronousResult result) {
        this.registry = registry;
        this.requestCode = requestCode;
        this.result = result;
    }

    // Delivers the result to a registered callback, or keeps it as pending. The registry's
    // hidden fields are not reachable in the real library; its public dispatchResult does this.
    @Override
    public final void run() {
        this.registry.dispatchResult(this.requestCode, this.result.getValue());
    }
}
