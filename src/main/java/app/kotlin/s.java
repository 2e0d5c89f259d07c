package app.kotlin;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's null and equality checks and the view styling steps, under the shrunk name that the
 * code compiled from Kotlin calls.
 */
public final class s {
    /** Applies the typeface to each view. */
    public static void b(Typeface typeface, TextView... views) {
        ViewUtils.applyTypeface(typeface, views);
    }

    /** Runs the step on every TextView under root. */
    public static void d(View root, Function1<? super TextView, ?> step) {
        ViewUtils.forEachTextView(root, step);
    }

    public static boolean e(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void j(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void l(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void m(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void n(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** Fails on a lateinit property read before it was set. */
    public static void d0(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
