/*
 * A single shared one-argument Kotlin function whose call returns null; YearFilterActivity hands
 * INSTANCE to ViewUtils.applyToTextViews.
 */
package app.employee.selection;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class EmptyTextAction extends Lambda implements Function1 {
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
