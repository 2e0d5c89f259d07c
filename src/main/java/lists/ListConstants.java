package lists;

/**
 * Shared values of the list views.
 */
public final class ListConstants {
    public static final int DEFAULT_VALUE = 0;

    private ListConstants() {
    }
}
