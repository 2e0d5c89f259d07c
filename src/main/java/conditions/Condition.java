package conditions;

/**
 * A test on one item.
 */
public interface Condition {
    boolean matches(Object item);
}
