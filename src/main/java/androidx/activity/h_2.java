package androidx.activity;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * Delivers an immediate result for a request code through the activity result registry.
 */
public final class h_2 implements Runnable {
    public final ActivityResultRegistry c;
    public final int a;
    public final ActivityResultContract.SynchronousResult b;

    public h_2(ActivityResultRegistry registry, int requestCode, ActivityResultContract.SynchronousResult result) {
        this.c = registry;
        this.a = requestCode;
        this.b = result;
    }

    // Delivers the result to a registered callback, or keeps it as pending. The registry's
    // hidden fields are not reachable in the real library; its public dispatchResult does this.
    @Override
    public final void run() {
        this.c.dispatchResult(this.a, this.b.getValue());
    }
}
