package s5;

/**
 * Values of the running system that size the dispatchers.
 */
public final class SystemProps {
    public static final int availableProcessors = Runtime.getRuntime().availableProcessors();

    private SystemProps() {
    }
}
