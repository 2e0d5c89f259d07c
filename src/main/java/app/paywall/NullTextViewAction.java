/*
 * A one-argument Kotlin function that ignores its input and returns null, shared through INSTANCE.
 */
package app.paywall;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NullTextViewAction extends Lambda implements Function1 {

    public static final NullTextViewAction INSTANCE = new NullTextViewAction();

    public NullTextViewAction() {
        // Arity 1 matches the Function1 interface.
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        return null;
    }
}
