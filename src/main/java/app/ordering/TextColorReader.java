package app.ordering;

import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import d5.i_2;

/**
 * Single shared instance; the argument must be a TextView, or the cast throws.
 */
public final class TextColorReader extends i_2 implements Function1 {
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
