/*
 * Stateless one-argument function, shared through INSTANCE, that returns a TextView's current text
 * color as a boxed Integer. A null argument fails the checkNotNull, and a non-TextView argument
 * fails the cast.
 */
package app.clients;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewColorReader extends Lambda implements Function1 {
    public static final TextViewColorReader INSTANCE = new TextViewColorReader();

    public TextViewColorReader() {
        super(1);
    }

    @Override
    public final Object invoke(Object value) {
        TextView textView = (TextView) value;
        Intrinsics.checkNotNull(textView);
        return Integer.valueOf(textView.getCurrentTextColor());
    }
}
