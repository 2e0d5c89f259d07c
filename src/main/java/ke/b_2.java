package ke;

/**
 * A test on one item, for classes that use the name apply for another role. It is a
 * java.util.function.Predicate, so the list helpers take it; test calls apply_2.
 */
public interface b_2<T> extends java.util.function.Predicate<T> {
    boolean apply_2(T item);

    @Override
    default boolean test(T item) {
        return apply_2(item);
    }
}
