package app.employee.selection;

import kotlin.jvm.functions.Function1;

import support.BaseLambda;

/**
 * Stateless no-op callback, shared through INSTANCE.
 */
public final class EmptyTextAction extends BaseLambda implements Function1 {
    public static final EmptyTextAction INSTANCE = new EmptyTextAction();

    public EmptyTextAction() {
        super(1);
    }

    // leaves the given text view unchanged
    @Override
    public final Object invoke(Object obj) {
        return null;
    }
}
