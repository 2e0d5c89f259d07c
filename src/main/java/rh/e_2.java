package rh;

/**
 * rx.functions.Func1 under its shrunk name, for classes that also use call as an Action1: call_2
 * turns one value into another. It is a functions.Transformer2, so the list helpers take it.
 */
public interface e_2<T, R> extends functions.Transformer2<T, R> {
    R call_2(T value);

    @Override
    default R transform(T value) {
        return call_2(value);
    }
}
