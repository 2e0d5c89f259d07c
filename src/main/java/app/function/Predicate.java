package app.function;

/**
 * Single-method test. ClientFunctions implements it, with the behaviour chosen by kind. It is also
 * a java.util.function.Predicate, so the list helpers take both kinds; test calls apply.
 */
public interface Predicate<T> extends java.util.function.Predicate<T> {
    boolean apply(T value);

    @Override
    default boolean test(T value) {
        return apply(value);
    }
}
