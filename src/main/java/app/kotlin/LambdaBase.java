package app.kotlin;

import kotlin.jvm.internal.Lambda;

/**
 * Base of the app's lambda classes written out in Java: it carries the arity, as Kotlin's own
 * lambdas do.
 */
public abstract class LambdaBase extends Lambda {
    public LambdaBase(int arity) {
        super(arity);
    }
}
