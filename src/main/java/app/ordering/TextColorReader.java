/*
 * Kotlin Function1 singleton applied to TextViews; invoke casts its argument to TextView, reads
 * the current text color and returns null.
 */
package app.ordering;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class TextColorReader extends Lambda implements Function1 {
    public static final TextColorReader INSTANCE = new TextColorReader();

    public TextColorReader() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        ((TextView) obj).getCurrentTextColor();
        return null;
    }
}
