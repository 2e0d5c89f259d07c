package app.enums;

/**
 * Enum helpers that tolerate null.
 */
public final class EnumUtils {

    /** The constant's ordinal, or -1 for null. */
    public static int ordinal(Enum<?> value) {
        return value == null ? -1 : value.ordinal();
    }

    private EnumUtils() {
    }
}
