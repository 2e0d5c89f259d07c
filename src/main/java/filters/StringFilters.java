package filters;

import android.text.TextUtils;

import app.function.Predicate;

/**
 * Tests on strings.
 */
public final class StringFilters {
    /** Accepts non-empty strings made of digits only, the ones that parse as an id. */
    public static final Predicate<String> digitsOnlyFunction = s -> !TextUtils.isEmpty(s) && TextUtils.isDigitsOnly(s);

    private StringFilters() {
    }
}
