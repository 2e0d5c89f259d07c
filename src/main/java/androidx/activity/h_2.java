package androidx.activity;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.b_2;

import contract.ResultContract;

/**
 * Delivers an immediate result for a request code through the activity result registry.
 */
public final class h_2 implements Runnable {
    public final ComponentActivity.a c;
    public final int a;
    public final ResultContract.ImmediateResult b;

    public h_2(ComponentActivity.a registry, int requestCode, ResultContract.ImmediateResult result) {
        this.c = registry;
        this.a = requestCode;
        this.b = result;
    }

    // Delivers the result to a registered callback, or keeps it as pending.
    @Override
    public final void run() {
        ActivityResultRegistry registry = this.c;
        int requestCode = this.a;
        Object value = this.b.value;
        String key = (String) registry.a.get(requestCode);
        // A request code with no key mapped in registry.a is ignored.
        if (key != null) {
            ActivityResultRegistry.c entry = (ActivityResultRegistry.c) registry.e.get(key);
            if (entry != null) {
                b_2 callback = entry.a;
                if (callback != null) {
                    // The callback fires only if the key was still in d. Removing it there means
                    // the result is delivered at most once; otherwise the value is dropped.
                    if (registry.d.remove(key)) {
                        callback.a(value);
                    }
                    return;
                }
            }
            // With no callback registered, the value is kept in f under its key, replacing any
            // earlier value, and the key is removed from g.
            registry.g.remove(key);
            registry.f.put(key, value);
        }
    }
}
