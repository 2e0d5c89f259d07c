package enums;

/**
 * Helpers for the app's enum-like constants, which are ints numbered from 1: values(n) lists the
 * n constants, ordinal gives a constant's 0-based position among them.
 */
public final class ArrayFactory {
    private ArrayFactory() {
    }

    /** The constants 1 to count, in order; index i holds constant i + 1. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinal(int value) {
        return value - 1;
    }

    public static boolean isSame(int a, int b) {
        return a == b;
    }

    /** The 0-based position of a registration step of WelcomeActivity. */
    public static int stageFor(int step) {
        return ordinal(step);
    }
}
