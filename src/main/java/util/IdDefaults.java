package util;

/**
 * Default ids of the booking screens (-1 stands for "no event"); callers take its companion
 * object as Kotlin code would.
 */
public final class IdDefaults {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}
