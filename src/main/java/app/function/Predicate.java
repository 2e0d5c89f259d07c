package app.function;

/**
 * Single-method test. ClientFunctions implements it, with the behaviour chosen by kind.
 */
public interface Predicate<T> {
    boolean apply(T value);
}
