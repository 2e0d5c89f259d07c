/*
 * Static helpers with no instances: a guard that throws IllegalArgumentException for a parallelism
 * below 1, and two debug labels, an object's simple class name and its identity hash in
 * hexadecimal.
 */
package n5;

/**
 * Checks and debug names used by the dispatchers.
 */
public final class BaseAdapter2 {
    private BaseAdapter2() {
    }

    public static void checkParallelism(int parallelism) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }

    public static String simpleClassName(Object value) {
        return value.getClass().getSimpleName();
    }

    public static String hexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
