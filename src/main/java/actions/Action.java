package actions;

/**
 * functions.Action under the name these classes import.
 */
public interface Action<T> extends functions.Action<T> {
}
