/*
 * Holds shared string conversions as Transformer2 constants.
 */
package mappers;

import functions.Transformer2;

/**
 * Conversions of strings.
 */
public final class StringMappers {
    /**
     * Throws NumberFormatException for text such as "12a" or for null.
     */
    public static final Transformer2<String, Integer> PARSE_INT = Integer::valueOf;

    private StringMappers() {
    }
}
