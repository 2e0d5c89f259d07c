package app.reactive;

/**
 * Maps one value, for classes that use transform for another role. It is a
 * functions.Transformer2, so the list helpers (AppUtils.map) take it; transform calls map.
 */
public interface Mapper<T, R> extends functions.Transformer2<T, R> {
    R map(T value);

    @Override
    default R transform(T value) {
        return map(value);
    }
}
